/*
 * Runs the splash screen's background work and reports each outcome back through SplashView. The
 * view must also be a Context, since the methods cast it to one for API calls and system services.
 * checkUpdate fetches base info, redirectIfNeeded hands login to AppUpdater, and downloadApk
 * queues the update and polls its progress on a Handler.
 */
package com.zenvavik.app.main.presenter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.main.c.AppUpdater;

import java.io.File;

/**
 * The splash's work: the app's base info (countries, versions), the saved account's login, the update download.
 * The view is the splash activity.
 */
public class SplashPresenter {
    private SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void checkUpdate() {
        // The response body is ignored: success only tells the view the config is loaded, and
        // failure passes the error text on.
        new UserApi((Context) view).fetchMobileBaseInfo(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                view.onConfigLoaded();
            }

            @Override
            public void onFailure(String errorString) {
                view.onCheckUpdateError(errorString);
            }
        });
    }

    /**
     * Logs the saved account in when there is one; then the view hears onEnterMain (logged in) or onSkipToMain.
     * False when there is none and the caller goes on itself.
     */
    public boolean redirectIfNeeded(Activity activity) {
        // Only the login outcome reaches the view; the update, progress and error callbacks do
        // nothing here.
        return new AppUpdater(new AppUpdater.UpdateListener() {
            @Override
            public void onLoginSuccess() {
                view.onEnterMain();
            }

            @Override
            public void onLoginFailed() {
                view.onSkipToMain();
            }

            @Override
            public void onUpdateAvailable() {
            }

            @Override
            public void onProgress(int p) {
            }

            @Override
            public void onError(String msg) {
            }
        }).autoLogin(activity);
    }

    /**
     * Downloads the new version with the system's download manager, showing its progress every second.
     */
    public void downloadApk(String url) {
        Context context = (Context) view;
        // Fixed destination under external storage; the folder is created if missing and any older
        // file at that path is removed before enqueuing.
        File apk = new File(Environment.getExternalStorageDirectory() + "/bj/updateCache", "bj.apk");
        apk.getParentFile().mkdirs();
        apk.delete();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setDestinationUri(Uri.fromFile(apk)));
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
                if (c == null) {
                    return;
                }
                if (c.moveToFirst()) {
                    long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Percent from bytes: 512 of 2048 done gives 51200 / 2048 = 25; an unknown
                    // total (zero or negative) shows 0.
                    view.showDownloadProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    // Polls again after one second until the bytes done reach the total; with an
                    // unknown total it keeps polling, and it stops when the query finds no row.
                    if (total <= 0 || done < total) {
                        handler.postDelayed(this, 1000);
                    }
                }
                c.close();
            }
        });
    }

    public interface SplashView {
        void onEnterMain();

        void showDownloadProgress(int progress);

        void onCheckUpdateError(String message);

        void onSkipToMain();

        void onConfigLoaded();
    }
}
