/*
 * Initializes app-wide libraries when the process starts. onCreate first builds and registers the
 * image picker configuration, then runs the SDK setup. The SDK setup is guarded to the main
 * process. It registers a Tencent IM offline-push listener and starts the Qiyu customer service
 * SDK with an image loader that fetches through Glide. Each offline push that arrives through the
 * listener is logged and then turned into a system notification by showOfflineNotification.
 */
package com.zenvavik.app.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.ae;
import android.support.v4.app.as;
import android.util.Log;

import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.a_2;
import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;

import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.activity.SplashActivity;
import com.zenvavik.app.util.Glide4ImageSelector;
import com.bumptech.glide.g_2;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.g;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

public class BJApplication extends Application {

    /**
     * 在主进程初始化第三方sdk
     */
    private void initSdks() {
        // 腾讯IM
        if (MsfSdkUtils.isMainProcess(this)) {
            // Every offline push the IM SDK hands over is logged and then shown as a notification.
            // The main-process check above keeps this listener from being registered again by the
            // app's other processes, because onCreate runs once per process.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification timOfflinePushNotification) {
                    Log.e("MyApplication", "recv offline push");
                    Log.e("content", timOfflinePushNotification.getContent());
                    Log.e("getSenderNickName", timOfflinePushNotification.getSenderNickName());
                    showOfflineNotification(timOfflinePushNotification);
                }
            });

            // 七鱼客服
            YSFOptions options = new YSFOptions();
            // Qiyu starts with default YSFOptions and an image loader whose asynchronous path goes
            // through Glide.
            Unicorn.init(this, "", options, new UnicornImageLoader() {
                @Override
                public Bitmap loadImageSync(String s, int i, int i1) {
                    return null;
                }

                @Override
                public void loadImage(String s, int i, int i1, final ImageLoaderListener imageLoaderListener) {
                    // The image request starts from the application context rather than an
                    // Activity. The width and height arguments i and i1 are not passed on to the
                    // request.
                    g_2.b(BJApplication.this.getApplicationContext())
                            .a(s)
                            .h()
                            .a()
                            .a(new g<Bitmap>() {
                                @Override
                                public void a(Bitmap bitmap, c<? super Bitmap> glideAnimation) {
                                    // Qiyu gets the bitmap only through this callback, once the
                                    // image has been delivered.
                                    imageLoaderListener.onLoadComplete(bitmap);
                                }
                            });
                }
            });
        }
    }

    /**
     * 展示离线推送
     */
    private void showOfflineNotification(TIMOfflinePushNotification notification) {
        // The push content is the only value here that changes from one message to the next. Every
        // other setting on the notification is the same for each push.
        ae.d builder = new ae.d(this)
                .a(R.mipmap.logo)
                .a("")
                .a(true)
                .b(notification.getContent());
        // Both the Intent and the stack built around it name SplashActivity, so the PendingIntent
        // made from this stack carries an Intent for that activity.
        Intent intent = new Intent(this, SplashActivity.class);
        as stackBuilder = as.a(this);
        stackBuilder.a(SplashActivity.class);
        stackBuilder.a(intent);
        PendingIntent pendingIntent = stackBuilder.a(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(pendingIntent);
        Notification notification1 = builder.a();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a new offline push replaces the notification already shown instead
        // of adding a second one.
        mNotificationManager.notify(1, notification1);
    }

    /**
     * 图片选择器
     */
    private void initImagePicker() {
        // The picker setup runs before initSdks and outside the main-process check, so it happens
        // in every process of the app.
        ThemeConfig themeConfig = new ThemeConfig.a_2()
                .e(Color.WHITE)
                .a(Color.WHITE)
                .a();
        b_2 functionConfig = new b_2.a_2()
                .d(true)
                .a(false)
                .b(false)
                .e(true)
                .c(true)
                .a();
        Glide4ImageSelector imageSelector = new Glide4ImageSelector();
        a_2.a_3 builder = new a_2.a_3(this, imageSelector, ThemeConfig.CYAN)
                .a(functionConfig);
        c_2.a(builder.a());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImagePicker();
        // initSdks runs after the picker setup. Its own check skips it outside the main process,
        // so the push listener and Qiyu start only once per install run.
        initSdks();
    }
}
