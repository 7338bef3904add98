/*
 * Static helpers for UI and platform calls: they map a level to an icon, run translate and fade
 * animations on views, read package info and build a client code. Others open the Unicorn customer
 * service screen or PhotoViewActivity, trim avatar URLs, check a permission and pull one value
 * from a JSON string. Each method works only on its arguments and shared platform services, and
 * the class keeps no fields.
 */
package com.zenvavik.app.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.PhotoViewActivity;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.litesuits.common.utils.RandomUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.Set;

public class BJUtils {

    /**
     * Maps levels 1 through 8 to the level1 to level8 icons; any other value, such as 0 or 9,
     * falls back to level1.
     */
    public static int getLevelResId(int level) {
        int resId = R.mipmap.level1;
        switch (level) {
            case 1:
                resId = R.mipmap.level1;
                break;
            case 2:
                resId = R.mipmap.level2;
                break;
            case 3:
                resId = R.mipmap.level3;
                break;
            case 4:
                resId = R.mipmap.level4;
                break;
            case 5:
                resId = R.mipmap.level5;
                break;
            case 6:
                resId = R.mipmap.level6;
                break;
            case 7:
                resId = R.mipmap.level7;
                break;
            case 8:
                resId = R.mipmap.level8;
                break;
        }
        return resId;
    }

    /**
     * 视图的向上滑动动画
     * @param view
     * @param pointView 滑动目的点
     */
    public static void upToWindowTop(View view, View pointView) {
        // Sets translationY to minus pointView's on-screen Y over 700 ms. A target at y=300 moves
        // the view to translationY -300, which is an absolute value, not an offset from the view's
        // current translation.
        int[] viewLocation = new int[2];
        pointView.getLocationOnScreen(viewLocation);
        ObjectAnimator animatorMove = ObjectAnimator.ofFloat(view, "translationY", -viewLocation[1]);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorMove);
        set.setDuration(700).start();
    }

    /**
     * 视图回归初始状态
     * @param view
     */
    public static void backToOriginal(View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Animates translationY back to 0 and alpha to 1 together over 600 ms, undoing the moves
        // and fade of the other two helpers.
        ObjectAnimator animatorMove = ObjectAnimator.ofFloat(view, "translationY", 0.0f);
        ObjectAnimator animatorFadein = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorMove).with(animatorFadein);
        set.setDuration(600).start();
    }

    /**
     * 底部按钮滑出屏幕，Y轴移动并慢慢消失
     * @param view
     */
    public static void upToOutofWindow(View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Moves the view up by its own on-screen Y while fading it to alpha 0 over 400 ms. At
        // y=800 with no translation it ends at translationY -800, its top at the screen's top
        // edge.
        ObjectAnimator animatorMove = ObjectAnimator.ofFloat(view, "translationY", -viewLocation[1]);
        ObjectAnimator animatorFadeout = ObjectAnimator.ofFloat(view, "alpha", 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorMove).with(animatorFadeout);
        set.setDuration(400).start();
    }

    /**
     * 获取当前应用的包信息
     * @param context
     * @return 当前应用的包信息，失败时为null
     */
    public static PackageInfo getPackageInfo(Context context){
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception, including a package that is not found, is caught and printed, so the
            // caller gets null.
            pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    // client code
    public static String getClientCodeForAutoRegister(Context context) {
        // A stored non-empty "bj"/"clientCode" is returned as is. Otherwise a fresh code is built
        // from the current milliseconds followed by six random letters and digits, and it is
        // returned without being stored, so each such call yields a different code.
        String clientCode = BJPreferenceHelper.readString(context, "bj", "clientCode", "");
        if (clientCode == null || clientCode.isEmpty()) {
            clientCode = System.currentTimeMillis() + RandomUtil.getRandomNumbersAndLetters(6);
        }
        return clientCode;
    }

    public static void startCustomerService(Context context) {
        // Does nothing when the Unicorn service is unavailable; otherwise opens it with the bj_cs
        // string as title and a ConsultSource built from three nulls.
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(null, null, null);
            Unicorn.openServiceActivity(context, context.getResources().getString(R.string.bj_cs), source);
        }
    }
    

    // show picture
    public static void showPhoto(Context context, String url) {
        // Wraps the single URL in a one-item list and sets cur_index to 1 through a Bundle;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, PhotoViewActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(url);
        bundle.putStringArrayList("photo_urls", photos);
        bundle.putInt("cur_index", 1);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // show pictures
    public static void showPhotos(Context context, ArrayList<String> photos, int curIndex) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, PhotoViewActivity.class);
        // Uses the same extra keys as showPhoto, put straight on the intent with the caller's list
        // and index.
        intent.putStringArrayListExtra("photo_urls", photos);
        intent.putExtra("cur_index", curIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getThumbsAvatarUrl(String url) {
        // Removes every "min_" occurrence, so ".../min_a.jpg" becomes ".../a.jpg"; URLs without it
        // come back unchanged.
        return url.contains("min_") ? url.replace("min_","") : url;
    }

    public static boolean checkPermission(Context context, String permission) {
        // Returns true when the permission is denied, so true means it is not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns the string value of whichever non-null key the parsed object's key set yields first,
     * or "" for an object with no keys.
     */
    public static String parseDataForURL(String data) {
        JSONObject json = JSON.parseObject(data);
        Set<String> set = json.keySet();
        for (String key : set) {
            if (key != null) {
                return json.getString(key);
            }
        }
        return "";
    }
}
