/*
 * Launch screen that gates entry to the app: it first makes sure both external-storage permissions
 * are granted, then creates a SplashPresenter and asks it to check for updates. The presenter
 * answers through the SplashView callbacks. onConfigLoaded compares the installed version code
 * with the configured lowest and latest codes, then forces an update, offers one, or enters the
 * app. Entering waits one second. It then opens the guide pages on first launch, or lets the
 * presenter redirect, falling back to the main or login screen.
 */
package com.zenvavik.app.main.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.main.presenter.SplashPresenter;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.widget.AlertDialog;
import com.zenvavik.lib.widget.BJNumberProgressBar;
import com.ui.dialog.CustomDialog;
import com.ui.dialog.DialogLayout;

public class SplashActivity extends AppCompatActivity implements SplashPresenter.SplashView {

    /**
     * Whether the guide pages still have to be shown; read from the "isFirst" preference in
     * enterApp, which defaults to true.
     */
    private boolean firstLaunch;
    /**
     * Download-progress dialog, built on the first progress report and then reused together with
     * progressBar.
     */
    private CustomDialog updateDialog;
    private BJNumberProgressBar progressBar;
    /**
     * Assigned only once both storage permissions are held, either in onCreate or after a
     * request-code-1000 grant.
     */
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the launcher theme before the layout is inflated, so the content view picks up
        // its attributes.
        setTheme(R.style.AppTheme_Launcher);
        setContentView(R.layout.activity_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Either missing permission triggers a request for both; the update check then waits for
        // onRequestPermissionsResult with code 1000.
        if (AppUtils.lacksPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)||
                AppUtils.lacksPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1000);

        }else {
            presenter = new SplashPresenter(this);
            presenter.checkUpdate();
        }
    }

    /**
     * enter the main interface of app
     */
    private void enterApp() {

        // StartActivity writes false to this key, so only a launch before the guide has been
        // opened sees the default true.
        firstLaunch = BJPreferenceHelper.readBoolean(this, "", "isFirst", true);

        // The one-second delay keeps the splash visible before navigating; the flag is read before
        // posting, so the runnable uses the value from this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (firstLaunch) {
                    gotoStartActivity();
                } else {
                    // When the presenter reports it handled a redirect, this activity neither
                    // opens the main screen nor finishes here.
                    if (!presenter.redirectIfNeeded(SplashActivity.this)) {
                        gotoMainActivity();
                        finish();
                    }
                }

            }

        }, 1000);
    }


    /**
     * go to main activity
     */
    private void gotoMainActivity() {
        AppUtils.showToast(this,"欢迎来到示例应用");
        // Logged-in users go to MainActivity and everyone else to LoginActivity; this method does
        // not finish, so each caller calls finish itself.
        Intent intent = new Intent(this, com.zenvavik.app.common.helper.UserManager.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class);
        startActivity(intent);
    }

    /**
     * go to start activity
     */
    private void gotoStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * check for update: 0 no update, 1 update recommended, 2 update required
     *
     */
    private int checkUpdateState() {

        // Defaults to no update, which is also the result on the google channel because the
        // comparison block is skipped.
        int updateState = 0;
        // if the version is google channel, do not update and go to the main interface
        if (!AppUtils.getChannel(this).equals("google")) {
            int curVersionCode = AppUtils.getPackageInfo(this).versionCode;
            //server latest version code
            int latestVersionCode = AppConfig.getInstance().getMobileInfo().getVersionInfo().getAndroidCurCode();
            //server lowest version code
            int lowestVersionCode = AppConfig.getInstance().getMobileInfo().getVersionInfo().getAndroidLowestCode();

            // The lowest code is tested first, so a build below the minimum is forced rather than
            // advised: with lowest 7 and latest 10, current 5 gives 2, current 8 gives 1, and
            // current 10 or higher gives 0.
            if (curVersionCode < lowestVersionCode) {
                updateState = 2;
            } else if (curVersionCode < latestVersionCode) {
                updateState = 1;
            }
        }

        return updateState;
    }

    @Override
    public void onEnterMain() {
        gotoMainActivity();
        finish();
    }

    @Override
    public void showDownloadProgress(int progress) {
        // Only the first call builds the dialog and looks up the bar; later calls just move the
        // bar and show the same non-cancelable dialog again.
        if (updateDialog == null) {
            DialogLayout viewLayout = new DialogLayout(R.layout.dialog_update);
            updateDialog = CustomDialog.with(this)
                    .setLayout(viewLayout)
                    .setGravity((Gravity.CENTER))
                    .setMargins(0, 0, 0, 0)
                    .setCancelable(false)
                    .setBackground(R.drawable.white_corner_bg)
                    .build();

            View updateView = viewLayout.getView();
            progressBar = (BJNumberProgressBar) updateView.findViewById(R.id.progress);
        }

        progressBar.setProgress(progress);
        updateDialog.show();
    }

    @Override
    public void onCheckUpdateError(String message) {
        // Non-cancelable, so the user must either retry the update check through the presenter or
        // close the splash.
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle("")
                .setMsg("")
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.checkUpdate();
                    }
                })
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false).show();
    }


    @Override
    public void onSkipToMain() {
        gotoMainActivity();
        finish();
    }

    @Override
    public void onConfigLoaded() {
        // Read once and captured by the final local, so both dialog listeners download from the
        // same address.
        final String downloadUrl = AppConfig.getInstance().getMobileInfo().getVersionInfo().getAndroidDownloadUrl();
        switch (checkUpdateState()) {
            case 2: {
                // The download is offered only once storage permission is held; otherwise the code
                // re-requests with code 0 and shows a toast, and no dialog appears.
                if (AppUtils.lacksPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)||
                        AppUtils.lacksPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    AppUtils.showToast(this,"请打开应用存储权限");

                }else {
                    AlertDialog mustUpdateDialog = new AlertDialog(this).builder();
                    // The negative button starts the download and the positive one closes the
                    // activity, so there is no way into the app below the minimum version.
                    mustUpdateDialog.setTitle("")
                            .setMsg("检查到本地版本低于最低支持版本,需要更新!")
                            .setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.downloadApk(downloadUrl);

                                }
                            }).setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setCancelable(false).show();

                }

                break;
            }
            case 1: {
                if (AppUtils.lacksPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)||
                        AppUtils.lacksPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                   AppUtils.showToast(this,"请打开应用存储权限");

                }else {
                    AlertDialog recommendUpdateDialog = new AlertDialog(this).builder();
                    // Same dialog as the forced case, except that the positive button skips the
                    // update and continues through enterApp.
                    recommendUpdateDialog.setTitle("")
                            .setMsg("检查到本地版本低于最新版本,建议更新!")
                            .setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.downloadApk(downloadUrl);

                                }
                            }).setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enterApp();
                        }
                    }).setCancelable(false).show();
                }


                break;
            }
            case 0: {
                // Up to date, or on the google channel: go straight to the delayed navigation.
                enterApp();
                break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 from onCreate has a case; results for code 0 from onConfigLoaded
        // trigger nothing here.
        switch (requestCode){
            case 1000:
                // An empty result array, as from an interrupted request, only shows a toast and
                // leaves the splash waiting.
                if (grantResults.length==0){
                    AppUtils.showToast(this,"请打开应用存储权限");
                }else {
                    for (int grant: grantResults
                         ) {
                        // Any single denial closes the splash, so the update check starts only
                        // when both permissions are granted.
                        if (grant == PackageManager.PERMISSION_DENIED){
                            AppUtils.showToast(this,"请打开应用存储权限");
                            finish();
                            return;
                        }
                    }

                    presenter = new SplashPresenter(this);
                    presenter.checkUpdate();
                }

                break;
        }
    }
}
