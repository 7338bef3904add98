/*
 * Checks whether a newer app version exists, downloads its package with the system DownloadManager
 * while polling progress, and can log in automatically from saved preferences. The listener given
 * to the constructor is also cast to Context and Activity, and every result goes back through its
 * callbacks. downloadApk enqueues the download, then a runnable queries the task and sends byte
 * counts to ProgressHandler. ProgressHandler reports a percentage and reposts the runnable every
 * 1.5 seconds until the file is complete, then opens the installer.
 */
package com.zenvavik.app.main.c;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdater {
    /**
     * Cast to Context and Activity in checkUpdate, downloadApk and autoLogin, so the object passed
     * in must be an Activity implementing UpdateListener or those casts throw.
     */
    private UpdateListener listener;
    /**
     * Only assigned in downloadApk; the progress runnable reads it when it runs, which is after
     * the assignment because the first post comes after it.
     */
    private Handler handler;

    public AppUpdater(UpdateListener context) {
        this.listener = context;
    }

    public void checkUpdate() {
        UserApi api = new UserApi((Context) listener);
        api.fetchMobileBaseInfo(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The remote code is read from AppConfig once the fetch succeeds; installed 5
                // against remote 6 fires onUpdateAvailable, while equal or higher codes produce no
                // callback.
                if (AppUtils.getPackageInfo((Context) listener).versionCode
                        < AppConfig.getInstance().getMobileInfo().getVersionInfo().getAndroidCurCode()) {
                    listener.onUpdateAvailable();
                }
            }

            @Override
            public void onFailure(String message) {
                // The failure message is dropped and the listener always receives an empty string.
                listener.onError("");
            }
        });
    }

    public void downloadApk(String msg) {
        String update = Environment.getExternalStorageDirectory() + "/bj/updateCache";
        File file = new File(update);
        if(!file.exists()){
            file.mkdirs();
        }

        File apkFile = new File(update, "bj.apk");

        //如果目标文件已经存在，则删除。产生覆盖旧文件的效果
        if(apkFile.exists()) {
            apkFile.delete();
        }
        //设置下载地址
        String url = msg;

        //创建下载任务
        final DownloadManager mDownloadManager = (DownloadManager) ((Context) listener).getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(apkFile)).setTitle("示例应用").setDescription("示例应用新版本").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is the only link to this download and is used below to filter the
        // progress query.
        final long mTaskId = mDownloadManager.enqueue(request);

        //通过Query检索下载信息

        final DownloadManager.Query query = new DownloadManager.Query();
        //设置过滤条件，这里通过下载任务ID进行过滤,这里的long类型mTaskId是通过mDownloadManager.enqueue(request)返回的。
        query.setFilterById(mTaskId);

        // Each run reads the row for this task once and sends its byte counts as strings; it does
        // not reschedule itself, ProgressHandler does.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cursor c = mDownloadManager.query(query);
                while(c.moveToNext()){
                    //获得当前下载的字节数
                    String size = c.getString(c.getColumnIndex
                            (DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    //获得总字节数
                    String total = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    Log.d("Download","size=="+size+"total=="+total);
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putString("size", size);
                    data.putString("total", total);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                c.close();
            }
        };

        // Created before the first post so the runnable finds a non-null handler when it sends its
        // message.
        handler = new ProgressHandler((Activity) listener, apkFile, runnable);
        handler.post(runnable);
    }

    public boolean autoLogin(Context ctx) {
        // Auto-login counts as enabled when the flag was never saved.
        if (BJPreferenceHelper.readBoolean(ctx, "bj", "isAuto", true)) {
            String username = BJPreferenceHelper.readString(ctx, "bj", "biuId", null);
            String password = BJPreferenceHelper.readString(ctx, "bj", "password", null);
            // A second password stored under the username as key, used only when the "password"
            // entry is absent.
            String bkPassword = BJPreferenceHelper.readString(ctx, "bj", username, null);
            password = (password != null) ? password : bkPassword;

            if (username != null && password != null) {
                UserApi api = new UserApi(ctx);
                api.login(username, password, true, new ResultCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        listener.onLoginSuccess();
                    }

                    @Override
                    public void onFailure(String message) {
                        listener.onLoginFailed();
                    }
                });
                // True means a login request was started, not that it succeeded; the outcome
                // arrives later through the listener.
                return true;
            }
        }
        return false;
    }

    private class ProgressHandler extends Handler {
        WeakReference<Activity> activityRef;
        private File apkFile;
        private Runnable runnable;

        ProgressHandler(Activity context, File apkFile, Runnable runnable) {
            activityRef = new WeakReference<Activity>(context);
            this.apkFile = apkFile;
            this.runnable = runnable;
        }

        @Override
        public void handleMessage(Message msg) {
            // A weak reference lets the activity be collected while delayed posts are still
            // queued; null here means it is gone.
            Activity context = activityRef.get();
            super.handleMessage(msg);

            int size = Integer.parseInt(msg.getData().getString("size"));
            int total = Integer.parseInt(msg.getData().getString("total"));

            // A total of -1 means the size is not yet known, so polling continues; for 300000 of
            // 1200000 bytes the progress is 300000*100/1200000 = 25.
            if (size < total || total == -1) {
                listener.onProgress((int) (size * 100L / total));
                postDelayed(runnable, 1500);
            } else if(size >= total) {
                Log.d("Download", "download All");
                // the activity may already be gone when the download finishes
                if (context != null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                }
            }
        }
    }

    public interface UpdateListener {
        void onLoginSuccess();

        void onUpdateAvailable();

        void onProgress(int p);

        void onError(String msg);

        void onLoginFailed();
    }
}
