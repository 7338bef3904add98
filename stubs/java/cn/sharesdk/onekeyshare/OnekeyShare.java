// Stand-in for ShareSDK's OnekeyShare panel: shares title and text at once, with no platform choice.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final String NAME = "OnekeyShare";

    private final Platform.ShareParams params = new Platform.ShareParams();

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    /** There is no client app to sign in with, so nothing changes. */
    public void disableSSOWhenAuthorize() {
    }

    /** The share goes out as is; ShareSDK.getLastShareParams() then returns it. */
    public void show(Context context) {
        ShareSDK.getPlatform(context, NAME).share(params);
    }
}
