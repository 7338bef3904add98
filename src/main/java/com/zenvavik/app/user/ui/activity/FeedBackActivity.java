/*
 * One screen that serves two modes, picked by the TO_FEED_BACK extra. In feedback mode it shows a
 * form whose text UserPresenter submits. In about mode it fetches text into tvBJVersion and links
 * to BJAboutActivity. init must run before selectLayout because selectLayout uses the views and
 * the presenter that init creates.
 */
package com.zenvavik.app.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.ICommitFeedBackView;
import com.zenvavik.lib.utils.BJToast;

public class FeedBackActivity extends BJBaseActivity implements ICommitFeedBackView {

    public static final String TO_FEED_BACK = "to_feed_back";
    public static final int FEED_BACK = 1;
    public static final int ABOUT_COMPANY = 2;
    private View vCommitBack;
    private EditText etCommitFeed;
    private View vAboutBJ;
    private UserPresenter mUserPresenter;
    private TextView tvBJVersion;
    private int to_feed;
    private TextView tvClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to FEED_BACK when the extra is missing; a value other than 1 or 2 shows neither
        // section and keeps the base title.
        to_feed = getIntent().getIntExtra(TO_FEED_BACK, FEED_BACK);
        init();
        selectLayout();
    }

    private void selectLayout() {
        if(to_feed==FEED_BACK){
            vCommitBack.setVisibility(View.VISIBLE);
            // tvTitle is the inherited field, pointed at toolbar_title in init, so this overrides
            // the title set by the base class.
            tvTitle.setText(R.string.feed_back);
        }
        if(to_feed==ABOUT_COMPANY){
            vAboutBJ.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.about_zenvavik);

            // The reply arrives in success, which fills tvBJVersion, or in failed, which shows a
            // toast.
            mUserPresenter.getAboutInfo();

            tvClick.setText(R.string.click_detail);
        }
    }

    private void init() {
        mUserPresenter = new UserPresenter(this);

        vCommitBack = findViewById(R.id.layout_commit_back);
        tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        ((TextView) mToolbar.findViewById(R.id.tv_back_title)).setText(R.string.set);
        etCommitFeed = (EditText) findViewById(R.id.et_commit_feed);
        vAboutBJ = findViewById(R.id.layout_about);
        tvBJVersion = (TextView) findViewById(R.id.tv_zenvavik_version);

        TextView view = (TextView) findViewById(R.id.tv_zenvavik_detail);
        tvClick = (TextView) findViewById(R.id.tv_click);

        Button btnCommitFeed = (Button) findViewById(R.id.btn_commit_feed);
        btnCommitFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is blocked; text made only of spaces is still sent.
                if (etCommitFeed.getText().toString().equals("")) {
                    BJToast.show(FeedBackActivity.this, getResources().getString(R.string.please_input_question));
                } else {
                    mUserPresenter.commitFeedBack(etCommitFeed.getText().toString());
                }
            }
        });
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedBackActivity.this, BJAboutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected int setTitle() {
        return R.string.feed_back;
    }

    @Override
    public void commitSuccess() {
        BJToast.show(this, getResources().getString(R.string.commit_success));
        // The screen closes only after a successful submit; on failure it stays open and keeps the
        // typed text.
        finish();
    }

    @Override
    public void commitFailed() {
        BJToast.show(this, getResources().getString(R.string.commit_failed));
    }

    @Override
    public void success(String response) {
        // The about reply is shown as-is in the version view.
        tvBJVersion.setText(response);
    }

    @Override
    public void failed() {
        BJToast.show(this, getResources().getString(R.string.show_about_failed));
    }
}
