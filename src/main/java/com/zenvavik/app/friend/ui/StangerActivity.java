/*
 * Shows the profile of a user who is not a friend, either a stranger or someone on the blacklist,
 * as given by the "type" extra. The user comes from the "user" extra; without it, the screen
 * searches by the "phone" extra and builds itself in init once searchUserSuccess delivers the
 * user. From the profile, the report button opens InformActivity, the add button opens
 * SendVerifyActivity, and the remove button asks the presenter to remove the user from the
 * blacklist and then swaps the buttons. Of the ISearchView callbacks, only searchUserSuccess does
 * anything.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.interfaces.ISearchView;
import com.zenvavik.app.friend.interfaces.IStangerView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJCircleImageView;

public class StangerActivity extends BJBaseActivity implements View.OnClickListener, IStangerView, ISearchView {
    private Friend friend;
    private FriendPresenter mFriendPresenter;

    private Button btnRemoveFromBlackList;
    private Button btnAddFriend;

    /**
     * Set from the "type" extra, with TYPE_STANGER used when the extra is absent.
     */
    private int type;
    public static final int TYPE_STANGER = 0;
    public static final int TYPE_BLACKLIST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friend = (Friend) getIntent().getSerializableExtra("user");
        String phone = getIntent().getStringExtra("phone");
        this.type = getIntent().getIntExtra("type", TYPE_STANGER);
        if (friend == null) {
            if (phone == null) {
                BJToast.show(this, getResources().getString(R.string.user_empty));
            }
            //搜索好友
            mFriendPresenter = new FriendPresenter((ISearchView) this);
            mFriendPresenter.searchUser(phone);
        } else {
            // With a user already given, the screen is built at once and no search is made.
            init();
        }
    }

    private void init() {
        Button btnInform = (Button) findViewById(R.id.btn_inform);

        BJCircleImageView ivAvatar = (BJCircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setBorderWidth(16);
        ivAvatar.setBorderColor(getResources().getColor(R.color.avatar_edge_width));
        BJImageLoader.getInstance().display(friend.getAvatar(), ivAvatar);
        // This empty listener is replaced further down when the same view gets this activity as
        // its listener, so report clicks reach onClick.
        btnInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView tvBiuId = (TextView) findViewById(R.id.tv_biuid);
        tvBiuId.setText(BJUtils.formatParams(getResources().getString(R.string.py_bujionghao), friend.getBiuId()));

        TextView tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvSignature.setText(BJUtils.getStr(friend.getSignature()));

        btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);

        btnRemoveFromBlackList = (Button) findViewById(R.id.btn_add_remove_from_black_list);
        btnRemoveFromBlackList.setOnClickListener(this);

        Button btnInform1 = (Button) findViewById(R.id.btn_inform);
        btnInform1.setOnClickListener(this);

        // A new presenter, bound to the IStangerView callbacks, replaces the search one so the
        // blacklist result reaches removeFromBlackListSuccess.
        mFriendPresenter = new FriendPresenter((IStangerView) this);

        // Both action buttons start out hidden, so a type other than 0 or 1 shows neither of them.
        if (type == TYPE_BLACKLIST) {
            btnRemoveFromBlackList.setVisibility(View.VISIBLE);
        } else if (type == TYPE_STANGER) {
            btnAddFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_stanger;
    }

    @Override
    protected int setTitle() {
        return R.string.stanger;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_inform:
                Intent intent = new Intent(StangerActivity.this, InformActivity.class);
                // The report screen gets only the target's user id.
                intent.putExtra("targetId", friend.getUserId());
                startActivity(intent);
                break;
            case R.id.btn_add_friend:
                intent = new Intent(StangerActivity.this, SendVerifyActivity.class);
                intent.putExtra("user", friend);
                startActivity(intent);
                break;
            case R.id.btn_add_remove_from_black_list:
                // The result arrives later in removeFromBlackListSuccess; no toast is shown when
                // the call fails.
                mFriendPresenter.removeFromBlackList(friend.getUserId());
                break;
        }
    }

    @Override
    public void removeFromBlackListSuccess() {
        BJToast.show(this, getResources().getString(R.string.remove_from_black_list_success));
        // Once the user is off the blacklist they count as a stranger, so the add-friend button
        // takes the place of the remove button.
        btnRemoveFromBlackList.setVisibility(View.GONE);
        btnAddFriend.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchUserSuccess(Friend friend) {
        // The friend field must be set before init, because init reads its avatar, id and
        // signature.
        this.friend = friend;
        init();
    }

    /**
     * A failed search shows nothing, so the screen stays unbuilt.
     */
    @Override
    public void searchUserFailed(String error) {

    }

    @Override
    public void getMyQrcodeSuccess(String qcCode) {

    }

    @Override
    public void getMyQrcodeFailed(String error) {

    }

    @Override
    public void makeFriendByQrCodeSuccess() {

    }
}
