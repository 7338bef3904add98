/*
 * Shows the settings screen for one friend passed in the "friend" extra. It shows and edits
 * whether that friend may view the user's moments, opens the report screen, and deletes or
 * blacklists the friend after a confirmation dialog. FriendPresenter and FriendSettingPresenter
 * carry out these actions and report back through the IFriendSettingView callbacks below. If the
 * extra is missing, only a toast appears and no listener or presenter is set up.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.interfaces.IFriendSettingView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.friend.presenter.FriendSettingPresenter;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.AlertDialog;
import com.zenvavik.lib.widget.BJSwitchButton;

public class FriendSettingActivity extends BJBaseActivity implements View.OnClickListener,IFriendSettingView {
    /**
     * Read once in onCreate; every click handler and callback uses its user id, so it must be
     * non-null before init runs.
     */
    private Friend friend;

    private FriendPresenter mFriendPresenter;
    private BJSwitchButton btnShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friend = (Friend) getIntent().getSerializableExtra("friend");

        if(friend==null){
            BJToast.show(FriendSettingActivity.this,getResources().getString(R.string.user_empty));
        }else{
            init();
        }
    }

    private void init(){
        findViewById(R.id.layout_inform).setOnClickListener(this);
        tvTitle.setText(friend.getNickname());
        btnShow= (BJSwitchButton) findViewById(R.id.btn_show);
        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        Button btnAddToBlack= (Button) findViewById(R.id.btn_add_to_black);
        btnDelete.setOnClickListener(this);
        btnAddToBlack.setOnClickListener(this);
        // When friend is missing, init never runs, so this presenter and all click listeners are
        // absent together and no handler can reach a null presenter.
        mFriendPresenter = new FriendPresenter((IFriendSettingView) this);

        //视图选项为1或3时开关打开
        btnShow.setChecked(friend.getView()==3||friend.getView()==1);

        // The listener is attached after the initial setChecked call, so showing the stored state
        // sends no request. Each later toggle sends 1 when on and 0 when off, so a stored 3 shows
        // as on but is stored as 1 or 0 after the first toggle.
        btnShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //设置是否允许别人看自己的朋友圈
                new FriendSettingPresenter(FriendSettingActivity.this).setViewOption(friend.getUserId(), isChecked?1:0);
            }

        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_friend_setting;
    }

    @Override
    protected int setTitle() {
        return R.string.app_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_inform:
                Intent intent=new Intent(FriendSettingActivity.this,InformActivity.class);
                intent.putExtra("targetId",friend.getUserId());
                startActivity(intent);
                break;
            case R.id.btn_delete:
                // The removal runs only from the dialog's positive button, and success arrives in
                // deleteFriendSuccess.
                new AlertDialog(FriendSettingActivity.this).builder().setMsg(getResources().getString(R.string.make_sure_delete)).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFriendPresenter.removeFriend(friend.getUserId());
                    }
                }).show();
                break;
            case R.id.btn_add_to_black:
                new AlertDialog(FriendSettingActivity.this).builder().setMsg(getResources().getString(R.string.make_sure_add_to_black)).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFriendPresenter.addToBlacklist(friend.getUserId());
                    }
                }).show();
                break;
        }
    }

    @Override
    public void deleteFriendSuccess() {
        BJToast.show(FriendSettingActivity.this,getResources().getString(R.string.delete_friend_success));
        Intent intent=new Intent(FriendSettingActivity.this,MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
        // task, this screen included, instead of stacking a new main screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        //联系人界面刷新
        FriendManager.getInstance().setDirty(true);

    }

    @Override
    public void actionFailed(String msg) {

    }

    @Override
    public void setViewOptionSuccess() {

    }

    @Override
    public void addToBlacklistSuccess() {
        // Blacklisting leaves this screen open, and the toast is the only sign it worked.
        BJToast.show(FriendSettingActivity.this,getResources().getString(R.string.add_to_blacklist_done));
    }

    @Override
    public void addToBlacklistFailed(String msg) {

    }
}
