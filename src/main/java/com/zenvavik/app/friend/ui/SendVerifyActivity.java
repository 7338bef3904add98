/*
 * Lets the user edit a verification message and choose a visibility setting, then send a friend
 * request to the user passed in the "user" extra. The request goes through
 * FriendPresenter.addFriend, and the result returns through the ISendVerifyView callbacks: success
 * shows a toast and closes the screen, failure shows a toast. If the extra is missing, a toast is
 * shown and init is skipped, so no handlers are attached.
 */
package com.zenvavik.app.friend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.interfaces.ISendVerifyView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.BJSwitchButton;

public class SendVerifyActivity extends BJBaseActivity implements View.OnClickListener, ISendVerifyView {

    private EditText etVerifyMessage;
    private BJSwitchButton btnShow;
    private Friend friend;
    FriendPresenter mFriendPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SearchActivity and StangerActivity both put the target Friend under this key.
        friend = (Friend) getIntent().getSerializableExtra("user");
        if (friend == null) {
            BJToast.show(this, getResources().getString(R.string.user_empty));
            return;
        }
        init();
    }

    private void init() {
        // tvAction1 comes from the base class and serves here as the Send button.
        tvAction1.setText(getResources().getString(R.string.send));
        etVerifyMessage = (EditText) findViewById(R.id.et_verify_message);
        btnShow = (BJSwitchButton) findViewById(R.id.btn_show);
        // Pre-fills the message with a greeting string followed by the user's own nickname.
        String message = getResources().getString(R.string.hello) + UserManager.getInstance().getUser().getNickname();
        etVerifyMessage.setText(message);

        tvAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendRequest();
            }
        });

        ImageView ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);

        mFriendPresenter = new FriendPresenter((ISendVerifyView) this);
    }

    private void sendFriendRequest() {
        String message = etVerifyMessage.getText().toString().trim();
        // A checked switch sends 0 and an unchecked one sends 1; the last argument to addFriend is
        // always 1 from this screen.
        int privacy = btnShow.isChecked() ? 0 : 1;
        mFriendPresenter.addFriend(friend, message, privacy, 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_send_verify;
    }

    @Override
    protected int setTitle() {
        return R.string.send_friend_verify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                etVerifyMessage.setText("");
                break;
        }
    }

    @Override
    public void addFriendSuccess() {
        BJToast.show(this, getResources().getString(R.string.commit_friend_request_success));
        // Closes the screen after a successful request and returns to the screen that opened it.
        finish();
    }

    @Override
    public void addFriendFailed(String error) {
        // A non-empty error message is shown as a toast; otherwise a generic message is shown.
        if (error == null || error.isEmpty())
            BJToast.show(this, getResources().getString(R.string.no_user));
        else
            BJToast.show(this, error);
    }
}
