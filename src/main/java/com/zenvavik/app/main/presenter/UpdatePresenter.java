/*
 * Checks for a newer app version, then downloads and installs it. verifyVersion forwards the
 * model's UpdateInfo to the view. updateApp queues the APK with the system DownloadManager and
 * starts a polling loop in which a Runnable queries the download status and posts it to
 * CheckloadHandler. The handler reports percentage progress to the shared static updateView and
 * reschedules the Runnable every 1.5 seconds. On completion it opens the package installer and
 * posts FinishAllEvent. The view passed in must be an Activity, because it serves as both the
 * Context and the installer's launcher.
 */
package com.zenvavik.app.main.presenter;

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

import com.zenvavik.app.bean.main.UpdateInfo;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.app.main.MainModel;
import com.zenvavik.app.main.interfaces.IUpdateView;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.litesuits.android.log.Log;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UpdatePresenter {
    private MainModel mainModel;
    private Context mContext;
    /**
     * Static so the static handler class can reach it. Each new presenter replaces it, so progress
     * goes to the most recently created view.
     */
    private static IUpdateView updateView;
    /**
     * Relative to the external storage root; the APK always lands at one fixed file name inside
     * it.
     */
    private static final String UPDATE_APP_CACHE_PATH =  "/bj/updateCache";
    /**
     * Created on each updateApp call and bound to the calling thread's Looper, which also runs the
     * polling Runnable.
     */
    private Handler mHandler;

    public UpdatePresenter(IUpdateView updateView) {
        this.updateView = updateView;
        mContext = (Context) updateView;
        mainModel = new MainModel(mContext);
    }

    /**
     * Failed checks are ignored, so the view only hears about successful lookups.
     */
    public void verifyVersion() {
        mainModel.verifyVersion(new OnModelCallback<UpdateInfo>() {
            @Override
            public void doSuccess(UpdateInfo data) {
                updateView.checkVersionCallback(data);
            }

            @Override
            public void doFailed(String msg) {

            }
        });
    }

    public void updateApp(String url){
        String apkFilePath ;
        // A leftover APK from an earlier run is deleted before the new request is queued.
        String localPath = Environment.getExternalStorageDirectory() + UPDATE_APP_CACHE_PATH;
        File path = new File(localPath);
        if(!path.exists()){
            path.mkdirs();
        }
        apkFilePath = new StringBuilder(localPath).append( "/" + "bj" + ".apk" ).toString();
        File file = new File(apkFilePath);
        if (file.exists()){
            file.delete();
        }
        final DownloadManager dm = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file))
                .setTitle("不囧")
                .setDescription("不囧新版本")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id limits the status query to this download only.
        long id = dm.enqueue(request);
        final DownloadManager.Query dq = new DownloadManager.Query();
        dq.setFilterById(id);


        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Each run sends one message per cursor row, at most one given the id filter. The
                // message carries bytes so far and total bytes as strings, and the status as an
                // int.
                Cursor cursor = dm.query(dq);
                while (cursor.moveToNext()) {
                    String size = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    String totalSize = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    Log.d("Download","size=="+size+"total=="+totalSize);
                    android.os.Message msg = android.os.Message.obtain();
                    Bundle data = new Bundle();
                    data.putString("size",size);
                    data.putString("total",totalSize);
                    data.putInt("status",cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    msg.setData(data);
                    // Polling continues only because handleMessage reposts the Runnable. If the
                    // cursor has no row, no message is sent and the loop ends.
                    mHandler.sendMessage(msg);
                }
                cursor.close();
            }
        };
        // The handler must exist before the first post, because the Runnable reads mHandler.
        // mContext must be an Activity for this cast.
        this.mHandler = new CheckloadHandler((Activity)mContext,file,runnable);

        mHandler.post(runnable);
    }

    /**
     * Static, with a weak Activity reference, so a pending poll does not keep the Activity alive.
     */
    static class CheckloadHandler extends Handler{
        WeakReference<Activity> activityWeakReference;
        private File file;
        private Runnable runnable;
        public CheckloadHandler(Activity mactivity, File mfile, Runnable mrunnable) {
            activityWeakReference = new WeakReference<Activity>(mactivity);
            file = mfile;
            runnable = mrunnable;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Activity activity = activityWeakReference.get();
            super.handleMessage(msg);
            // DownloadManager reports the total as -1 until the size is known, which is why
            // completion also requires total != -1.
            int size = Integer.parseInt(msg.getData().getString("size"));
            int total =  Integer.parseInt(msg.getData().getString("total"));
            // A failed download stops the loop without telling the view.
            if (msg.getData().getInt("status") == DownloadManager.STATUS_FAILED) {
                return;
            }
            // For example, size 10,000,000 with total 10,000,000 opens the installer and posts
            // FinishAllEvent, and no further poll is scheduled.
            if (size >= total && total != -1) {
                if (size >= total) {
                    Log.d("Download","downlaod All");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    activity.startActivity(i);
                    EventBus.getDefault().post(new FinishAllEvent());
                }
            } else {
                // The long cast keeps size * 100 from overflowing int on downloads above about 21
                // MB. For example, 2,500,000 of 10,000,000 gives 25.
                int currentSize = (int) ((long) size * 100 / total);
                updateView.updateProgress(currentSize);
                // Polls again after 1.5 seconds on this handler's thread.
                postDelayed(runnable, 1500);
            }
        }
    }
}
