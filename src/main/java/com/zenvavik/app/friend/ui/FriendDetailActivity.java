/*
 * Profile page for one user whose id arrives as the "friendUserId" extra. onCreate starts two
 * requests: FriendPresenter fetches that user's friends for getFriendDetailSuccess, and
 * MainPresenter fetches the user for searchUserSuccess. searchUserSuccess then asks
 * FriendDetailPresenter for shop data, handled in getShopAndHotGoodsSuccess. Because the first two
 * answers can arrive in either order, whichever one finds both friend and subFriends set draws the
 * friends header. Clicks lead to the sub-friend list, the shop, a chat and the friend settings.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.shop.FriendShopGoods;
import com.zenvavik.app.bean.shop.ShopAndHotGoods;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.adapter.FriendGoodsAdapter;
import com.zenvavik.app.friend.adapter.FriendSimpleAdapter;
import com.zenvavik.app.friend.interfaces.IFriendDetailView;
import com.zenvavik.app.friend.interfaces.ISearchView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.main.presenter.MainPresenter;
import com.zenvavik.app.shop.ShopOpenUtil;
import com.zenvavik.app.shop.presenter.FriendDetailPresenter;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.BJCircleImageView;
import com.litesuits.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends BJBaseActivity implements IFriendDetailView,ISearchView,View.OnClickListener{

    private FriendPresenter mFriendPresenter;
    /**
     * Null until searchUserSuccess; the header, shop and chat code reads it.
     */
    private Friend friend;
    /**
     * Null until getFriendDetailSuccess gets a non-empty list; searchUserSuccess checks it to
     * decide whether to draw the friends header.
     */
    private ArrayList<Friend> subFriends;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String friendUserId = getIntent().getStringExtra("friendUserId");
        // With no id, only a toast appears: no request starts and no click listeners are set, so
        // the page stays empty.
        if (friendUserId == null) {
            BJToast.show(this, getResources().getString(R.string.user_empty));
        } else {
            mFriendPresenter = new FriendPresenter((IFriendDetailView) this);
            mFriendPresenter.getFriends(friendUserId);
            MainPresenter mMainPresenter = new MainPresenter((ISearchView) this);
            mMainPresenter.getUser(friendUserId);
            ImageView ivAction = (ImageView) mToolbar.findViewById(R.id.iv_action1);
            ivAction.setImageResource(R.mipmap.icon_more);
            ivAction.setOnClickListener(this);

            Button btnSend = (Button) findViewById(R.id.btn_send);
            btnSend.setOnClickListener(this);

            ImageView ivHeadBg = (ImageView) findViewById(R.id.iv_friend_head_bg);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ivHeadBg.getLayoutParams();
            // The header background is made 6 pixels wider than the screen width in pixels; for a
            // 1080-pixel screen that gives 1086.
            param.width = DisplayUtil.printDisplayInfo(this).widthPixels+6;
            ivHeadBg.setLayoutParams(param);

            findViewById(R.id.layout_friends).setOnClickListener(this);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected int setTitle() {
        return R.string.app_name;
    }

    @Override
    public void getFriendDetailSuccess(List<Friend> users) {
        // An empty or null answer leaves subFriends null, so neither callback will draw the
        // friends header.
        if (users == null || users.size() == 0){
            return;
        }
        // The cast throws ClassCastException if filterSubFriends returns a List that is not an
        // ArrayList.
        subFriends = (ArrayList<Friend>) mFriendPresenter.filterSubFriends(users);
        // Only if the user already arrived; otherwise searchUserSuccess draws the header once
        // friend is set.
        if(friend != null){
            setFriendsTitle();
        }
        showFriends();
    }

    @Override
    public void getShopAndHotGoodsSuccess(ShopAndHotGoods data) {
        // The shop block stays hidden unless args are present. The seller id goes into the view
        // tag for onClick to read. friend is set here because this request only starts in
        // searchUserSuccess.
        if (data.getArgs() != null) {
            View shopView = findViewById(R.id.layout_shop);
            shopView.setVisibility(View.VISIBLE);
            shopView.setOnClickListener(this);
            shopView.setTag(data.getArgs().getSellerId());
            TextView tvFriendsTitle = (TextView) findViewById(R.id.tv_shop_title);
            // Sex 1 chooses the "his" wording; every other value, including unset, chooses "her".
            String title = getResources().getString(friend.getSex()==1 ? R.string.his_shop : R.string.her_shop);
            tvFriendsTitle.setText(title);
            TextView tvFriendNum = (TextView) findViewById(R.id.tv_shop_name);
            tvFriendNum.setText(data.getTitle());
            showGoods(data.getThumbs());
        }
    }

    /**
     * Goods show in a horizontal row; a new adapter is created on each call.
     */
    private void showGoods(List<FriendShopGoods> goods) {
        RecyclerView rvShop = (RecyclerView) findViewById(R.id.rv_shop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShop.setLayoutManager(layoutManager);
        rvShop.setItemAnimator(new DefaultItemAnimator());
        FriendGoodsAdapter adapter = new FriendGoodsAdapter(this);
        adapter.setData(goods);
        rvShop.setAdapter(adapter);
    }

    @Override
    public void searchUserSuccess(Friend user) {
        // friend must be assigned before setFriendsTitle, which reads its sex.
        friend = user;
        if(subFriends != null){
            setFriendsTitle();
        }
        initUser();
        FriendDetailPresenter friendDetailPresenter = new FriendDetailPresenter(this);
        // The shop request starts only after the user is known, which keeps friend non-null in
        // getShopAndHotGoodsSuccess.
        friendDetailPresenter.getShopAndHotGoods(friend.getUserId());
    }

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

    private void initUser() {

        BJCircleImageView ivAvatar = (BJCircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setBorderWidth(14);
        ivAvatar.setBorderColor(getResources().getColor(R.color.avatar_edge_width));
        BJImageLoader.getInstance().display(friend.getAvatar(), ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar shows the thumbnail URL derived from it, not the raw avatar
                // address.
                BJUtils.showPhoto(FriendDetailActivity.this, BJUtils.getThumbsAvatarUrl(friend.getAvatar()));
            }
        });

        ImageView ivSex = (ImageView) findViewById(R.id.iv_sex);
        ivSex.setImageResource(friend.getSex()==1 ?  R.mipmap.male : R.mipmap.female);

        TextView tvBiuId = (TextView) findViewById(R.id.tv_biuid);
        // formatParams fills the label resource with the user's id; the signature and nickname
        // lines below go through getStr.
        tvBiuId.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.py_bujionghao), friend.getBiuId()));

        TextView tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvSignature.setText(com.zenvavik.lib.utils.BJUtils.getStr(friend.getSignature()));

        tvTitle.setText(com.zenvavik.lib.utils.BJUtils.getStr(friend.getNickname()));
    }

    private void setFriendsTitle() {
        TextView tvFriendsTitle = (TextView) findViewById(R.id.tv_friends_title);
        String title = getResources().getString(friend.getSex()==1 ? R.string.his_friend : R.string.her_friend);
        tvFriendsTitle.setText(title);

        TextView tvFriendNum = (TextView) findViewById(R.id.tv_friend_num);
        // The count comes from subFriends, so both friend and subFriends must be set; with 5
        // sub-friends, 5 is filled in between the "total" and "a"/"friend" strings.
        tvFriendNum.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.total), subFriends.size(), getResources().getString(R.string.a), getResources().getString(R.string.friend)));
    }

    private void showFriends() {
        RecyclerView rvFriends = (RecyclerView) findViewById(R.id.rv_friends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriends.setLayoutManager(layoutManager);
        rvFriends.setItemAnimator(new DefaultItemAnimator());
        FriendSimpleAdapter adapter = new FriendSimpleAdapter(this);
        adapter.setData(subFriends);
        rvFriends.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_friends:
                Intent intent = new Intent(this, SubFriendListActivity.class);
                // The Friend object is passed whole as an extra; it is still null if the user has
                // not loaded yet.
                intent.putExtra("friend", friend);
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_shop:
                // The seller id stored as the tag in getShopAndHotGoodsSuccess is turned back into
                // text for the shop call.
                ShopOpenUtil.openBuyer(FriendDetailActivity.this, "gotoShop", String.valueOf(v.getTag()));
                break;
            case R.id.btn_send:
                // A chat can only open once the user has loaded, because the target id comes from
                // friend.
                if (friend == null) {
                    break;
                }
                Intent intent1 = new Intent();
                intent1.setClass(this, ConversationActivity.class);
                intent1.putExtra("targetId",friend.getUserId());
                startActivity(intent1);
                break;
            case R.id.iv_action1:
                Intent intent2 = new Intent(this, FriendSettingActivity.class);
                intent2.putExtra("friend", friend);
                // Settings opens for a result with request code 0, the same code used for the
                // sub-friend list.
                startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }


}
