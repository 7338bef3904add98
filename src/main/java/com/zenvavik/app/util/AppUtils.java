/*
 * Static shortcuts for the app's screens: string checks, hashing, toasts, permission checks,
 * channel and country settings, URI-to-path lookup, clipboard and status-bar icon tint. Most
 * methods only pass their arguments to the lib BJUtils, the app BJUtils, BJToast or
 * BJPreferenceHelper and return what those give back. The rest call Android services directly. No
 * state is kept here, so the methods can be called in any order.
 */
package com.zenvavik.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;

import java.util.List;

/**
 * Small helpers of the new client; most hand on to the lib and app BJUtils.
 */
public class AppUtils {

    public static boolean isEmpty(String str) {
        return BJUtils.isEmpty(str);
    }

    public static boolean isListEmpty(List<?> list) {
        // Null-safe: a null list counts as empty, so callers need not check for null first.
        return list == null || list.isEmpty();
    }

    public static String concat(Object... parts) {
        // Each part becomes text through String.valueOf and the parts are joined with no
        // separator, so concat("id=", 7, null) gives "id=7null".
        return BJUtils.formatParams(parts);
    }

    public static String toText(Object value) {
        // A null value gives the four-letter text "null", not null and not "".
        return String.valueOf(value);
    }

    public static String md5(String str) {
        return BJUtils.getMd5(str);
    }

    public static void showToast(Context context, String message) {
        BJToast.show(context, message);
    }

    /**
     * True when the permission is not granted.
     */
    public static boolean lacksPermission(Context context, String permission) {
        return com.zenvavik.app.utils.BJUtils.checkPermission(context, permission);
    }

    public static boolean isPermissionDenied(Activity activity, String permission) {
        // Gives the same answer as lacksPermission; the Activity is only passed on as a Context.
        return lacksPermission(activity, permission);
    }

    public static boolean isWeChatInstalled(Context context) {
        // The answer comes from whether a fixed package name is installed; see
        // BJUtils.checkWechatInstall.
        return BJUtils.checkWechatInstall(context);
    }

    /**
     * The distribution channel named by the manifest's meta-data "channel", "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both end up as "", so callers never get
            // null.
            String channel = info.metaData == null ? null : info.metaData.getString("channel");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            // Even when the app's own package can't be found, the result is "" and not an
            // exception.
            return "";
        }
    }

    public static String getClientCode(Context context) {
        return com.zenvavik.app.utils.BJUtils.getClientCodeForAutoRegister(context);
    }

    /**
     * Home country: 46 China, 232 USA (as LocationHelper stores it).
     */
    public static int getCountryCode(Context context) {
        // Stored as an int under "countryCode"; 46 comes back until saveCountryCode writes a
        // value.
        return BJPreferenceHelper.readInt(context, "", "countryCode", 46);
    }

    public static void saveCountryCode(Context context, int countryCode) {
        BJPreferenceHelper.writeIntger(context, "", "countryCode", countryCode);
    }

    public static PackageInfo getPackageInfo(Context context) {
        return com.zenvavik.app.utils.BJUtils.getPackageInfo(context);
    }

    public static String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path, so no content query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are asked for their MediaStore DATA column, which holds a file path when the
        // provider has one.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            // No cursor means the provider gave nothing back, so the URI's own path part is
            // returned instead.
            return uri.getPath();
        }
        try {
            // An empty result gives null; the finally block closes the cursor on every return
            // path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text labelled "text" and replaces whatever was on the clipboard
        // before.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String stripNonDigits(String text) {
        // "\\D" matches any non-digit, so "a1-b2 3" becomes "123"; null becomes "".
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    /**
     * Dark status-bar icons (light bar) on, or off.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            // The current flags are read first so that only the light-bar bit changes and all
            // other flags stay as they were.
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
