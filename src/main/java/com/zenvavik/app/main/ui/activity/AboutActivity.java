/*
 * Shows the installed app version next to the Android version name from AppConfig's mobile info,
 * and opens the agreement page in a web view when the license text is tapped. All of this is wired
 * once, in hideKeyboard, which onCreate calls.
 */
package com.zenvavik.app.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    @Override protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override protected String getTitleText() {
        return "";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideKeyboard();
    }

    private void hideKeyboard() {
        String currentLocalVersionName = AppUtils.getPackageInfo(this).versionName;
        String currentServerVersionName =
                AppConfig.getInstance().getMobileInfo().getVersionInfo().getAndroidVersionName();

        TextView localVerText = (TextView) findViewById(R.id.tv_local_version);
        TextView serverVerText = (TextView) findViewById(R.id.tv_current_version);

        // The server view is hidden only when the two names match exactly as strings. For example,
        // local "1.2" and server "1.2.0" count as different, so the view stays visible.
        serverVerText.setVisibility(currentLocalVersionName.equals(currentServerVersionName) ? View.GONE : View.VISIBLE);

        localVerText.setText(String.format("", currentLocalVersionName));
        serverVerText.setText(String.format("", currentServerVersionName));

        // The license text is the only view given this listener, so onClick handles just that id.
        findViewById(R.id.tv_license).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_license:
                // The agreement URL is read from UrlManager at click time and passed to
                // Navigator.openWebView with false as its third argument.
                Navigator.openWebView(this, UrlManager.getInstance().agreementUrl, false);
                break;
        }
    }
}
