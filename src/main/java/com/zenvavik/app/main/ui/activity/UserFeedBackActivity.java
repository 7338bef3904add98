/*
 * Feedback form: the commit button reads the text field and, when it is not empty, hands the
 * content to a new VerifyPresenter through sendVerifyCode. The onCodeSent callback confirms with a
 * toast and closes the page.
 */
package com.zenvavik.app.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.main.c.VerifyPresenter;
import com.zenvavik.app.util.AppUtils;

/**
 * user feedback page
 *
 *
 */
public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener, VerifyPresenter.VerifyView {

    private EditText feedbackInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                submitFeedback();
                break;
        }
    }

    /**
     * submit feedback info
     */
    private void submitFeedback() {
        String feedBackContent = feedbackInput.getText().toString();
        // Empty input only shows a toast and never reaches the presenter.
        if (AppUtils.isEmpty(feedBackContent)) {
            AppUtils.showToast(this, "");
        } else {
            // A new presenter is created for each submission, with this activity as the view that
            // receives its callback.
            new VerifyPresenter(this).sendVerifyCode(feedBackContent);
        }
    }

    @Override
    public void onCodeSent() {
        // Finishing happens only here, after the presenter reports that the content was sent.
        AppUtils.showToast(this,"反馈已经提交");
        finish();
    }
}
