// Stand-in for ShareSDK's entry point: hands out Platform stand-ins by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    static Platform.ShareParams lastShareParams;

    /** Nothing to set up or release without the vendor's service. */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** The params of the last share (Platform.share or OnekeyShare.show), for tests. */
    public static Platform.ShareParams getLastShareParams() {
        return lastShareParams;
    }
}
