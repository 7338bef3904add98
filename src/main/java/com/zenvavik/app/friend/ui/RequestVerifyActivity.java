/*
 * Shows one friend request passed in the "request" extra, with the sender's avatar, id, signature,
 * nickname and message. The user can accept it, refuse it, or report the sender.
 * RequestVerifyPresenter performs the accept and refuse calls and answers through the IVerifyView
 * callbacks, which close the screen on success. When the extra is missing, the layout is shown
 * with no data and no listeners.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.friend.interfaces.IVerifyView;
import com.zenvavik.app.friend.presenter.RequestVerifyPresenter;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJCircleImageView;

public class RequestVerifyActivity extends BJBaseActivity implements View.OnClickListener,IVerifyView{
    private BJCircleImageView ivAvatar;
    private FriendRequest friendRequest;

    private RequestVerifyPresenter requestVerifyPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendRequest= (FriendRequest) getIntent().getSerializableExtra("request");
        if(friendRequest!=null){
            ivAvatar = (BJCircleImageView) findViewById(R.id.iv_avatar);
            // The avatar border is styled before init, so it is in place when BJImageLoader
            // displays the image at the end of init.
            ivAvatar.setBorderWidth(16);
            ivAvatar.setBorderColor(getResources().getColor(R.color.avatar_edge_width));
            init();
        }
    }

    public void init(){
        requestVerifyPresenter=new RequestVerifyPresenter(this);

        TextView tvBiuId= (TextView) findViewById(R.id.tv_biuid);
        // Each text passes through BJUtils.getStr before display, and that method decides what a
        // missing field shows as.
        tvBiuId.setText(BJUtils.getStr(friendRequest.getBiuId()));
        TextView tvSignature= (TextView) findViewById(R.id.tv_signature);
        tvSignature.setText(BJUtils.getStr(friendRequest.getSignature()));
        tvTitle.setText(BJUtils.getStr(friendRequest.getNickName()));

        Button btnAgree= (Button) findViewById(R.id.btn_agree);
        Button btnRefuse= (Button) findViewById(R.id.btn_refuse);
        Button btnInform= (Button) findViewById(R.id.btn_inform);
        btnAgree.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnInform.setOnClickListener(this);

        TextView tvContent= (TextView) findViewById(R.id.tv_content);
        tvContent.setText(BJUtils.getStr(friendRequest.getContent()));
        // The sex icon is hidden on this screen whatever the request holds.
        findViewById(R.id.iv_sex).setVisibility(View.GONE);
        BJImageLoader.getInstance().display(friendRequest.getAvatar(),ivAvatar);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_quest_verify;
    }

    @Override
    protected int setTitle() {
        return R.string.app_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_agree://同意
                // Accepting, refusing and reporting all use the sender's id (fromId).
                requestVerifyPresenter.makeFriend(friendRequest.getFromId(),1,1);
                break;
            case R.id.btn_refuse://拒绝
                requestVerifyPresenter.refuseFriend(friendRequest.getFromId());
                break;
            case R.id.btn_inform://举报
                // Reporting opens InformActivity for the sender while this screen stays open
                // underneath, so the request can still be answered afterwards.
                Intent intent=new Intent(RequestVerifyActivity.this,InformActivity.class);
                intent.putExtra("targetId",friendRequest.getFromId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void makeFriendSuccess() {
        BJToast.show(RequestVerifyActivity.this,getResources().getString(R.string.make_firend_success));
        // The screen closes on success. makeFriendFailed does nothing, so after a failure the
        // screen stays open for another try.
        finish();
    }

    @Override
    public void makeFriendFailed(String msg) {

    }

    @Override
    public void refuseRequestSuccess() {
        BJToast.show(RequestVerifyActivity.this,getResources().getString(R.string.refused));
        finish();
    }

    @Override
    public void refuseRequestFailed(String msg) {
        // Unlike a failed accept, a failed refusal shows a toast; the screen stays open.
        BJToast.show(RequestVerifyActivity.this,getResources().getString(R.string.failed));
    }
}
