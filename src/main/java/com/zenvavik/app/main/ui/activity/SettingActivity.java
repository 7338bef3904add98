/*
 * Shows a settings list whose rows open the account screen (only when logged in), feedback and
 * about screens, or log the user out. The layout and title are given to BaseActivity through
 * getLayoutId and getTitleText, and onCreate wires every row's click to onClick after the base
 * setup.
 */
package com.zenvavik.app.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.util.AppUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Sends all five rows to the single onClick handler, which tells them apart by view id.
     */
    private void initViews() {
        View account = findViewById(R.id.tv_account);
        View logout = findViewById(R.id.tv_logout);
        View clear = findViewById(R.id.tv_clear);
        View feedback = findViewById(R.id.tv_feedback);
        View about = findViewById(R.id.tv_about);

        account.setOnClickListener(this);
        logout.setOnClickListener(this);
        clear.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_account:
                // The account screen needs a logged-in user; otherwise only a toast is shown.
                if (!UserManager.getInstance().isLoggedIn()) {
                    AppUtils.showToast(this, "");
                } else {
                    startActivity(new Intent(this, AccountActivity.class));
                }
                break;
            case R.id.tv_logout:
                // Closes the settings screen only when the logout succeeds; on failure the screen
                // stays open with no message.
                new UserApi(this).logout(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
                break;
            case R.id.tv_clear:
                AppUtils.showToast(this, "");
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, UserFeedBackActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the rows are looked up only once the base setup has
        // finished.
        initViews();
    }
}
