// Stand-in for ShareSDK's Platform: sign-in and share without the vendor's service.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * authorize() reports the account named by the system property "sharesdk.account"
 * ("userId|userName|userIconUrl") through onComplete, or onCancel when it is not set. share()
 * keeps the params (ShareSDK.getLastShareParams()) and reports onComplete. The listener is called
 * on the main looper.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(null, null, null);

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no client app to sign in with, so the SSO choice changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    /**
     * No authorization page or client app opens here, unlike ShareSDK; the account comes only from
     * the system property.
     */
    public void authorize() {
        String account = System.getProperty("sharesdk.account");
        if (account == null) {
            report(ACTION_AUTHORIZING, null);
            return;
        }
        String[] fields = account.split("\\|", -1);
        db = new PlatformDb(fields[0], fields[1], fields[2]);
        HashMap<String, Object> result = new HashMap<>();
        result.put("userId", fields[0]);
        result.put("userName", fields[1]);
        result.put("userIcon", fields[2]);
        report(ACTION_AUTHORIZING, result);
    }

    /**
     * Nothing is sent to a platform in this stub. Share always ends in onComplete with an empty
     * map, and onError is never called, whereas ShareSDK reports the platform's answer or an
     * error.
     */
    public void share(ShareParams params) {
        ShareSDK.lastShareParams = params;
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** Calls onComplete with result, or onCancel when result is null. */
    private void report(final int action, final HashMap<String, Object> result) {
        if (listener == null) {
            return;
        }
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    l.onCancel(Platform.this, action);
                } else {
                    l.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
