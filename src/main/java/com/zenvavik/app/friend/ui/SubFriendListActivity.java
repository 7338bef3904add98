/*
 * Lists the friends of the user passed in the "friend" extra. init requests that user's friends by
 * user id, and getFriendDetailSuccess filters the reply through the presenter's filterSubFriends
 * and binds the result to a vertical RecyclerView through SubFriendsAdapter. If the extra is
 * missing, a toast is shown and no request is made.
 */
package com.zenvavik.app.friend.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.shop.ShopAndHotGoods;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.adapter.SubFriendsAdapter;
import com.zenvavik.app.friend.interfaces.IFriendDetailView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.widget.BJSpaceItemDecoration;
import com.zenvavik.lib.utils.BJToast;

import java.util.List;

public class SubFriendListActivity extends BJBaseActivity implements IFriendDetailView {

    private Friend friend;

    private FriendPresenter mFriendPresenter;

    private RecyclerView rvFriends;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friend = (Friend) getIntent().getSerializableExtra("friend");
        if (friend == null) {
            BJToast.show(this, getResources().getString(R.string.user_empty));
            return;
        }

        init();
    }

    private void init() {
        rvFriends = (RecyclerView) findViewById(R.id.rv_friends);
        mFriendPresenter = new FriendPresenter((IFriendDetailView) this);
        // The request runs asynchronously, and the list is filled only when getFriendDetailSuccess
        // is called.
        mFriendPresenter.getFriends(friend.getUserId());
        // Sex 1 gives the "his" title and any other value, null included, gives "her".
        // This replaces the fixed title from setTitle.
        tvTitle.setText(getResources().getString(friend.getSex() != null && friend.getSex().intValue() == 1 ? R.string.his_friend : R.string.her_friend));
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_sub_friend_list;
    }

    @Override
    protected int setTitle() {
        // This is the default title, shown until init replaces it according to the friend's sex.
        return R.string.his_friend;
    }

    @Override
    public void getFriendDetailSuccess(List<Friend> friends) {
        // Only the filtered list is shown, not the raw reply.
        List<Friend> data = mFriendPresenter.filterSubFriends(friends);

        // The layout manager, animator, decoration with a spacing value of 3 and a new adapter are
        // all set inside the callback, each time a reply arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFriends.setLayoutManager(layoutManager);
        rvFriends.setItemAnimator(new DefaultItemAnimator());
        rvFriends.addItemDecoration(new BJSpaceItemDecoration(3));
        SubFriendsAdapter adapter = new SubFriendsAdapter(this);
        adapter.setData(data);
        rvFriends.setAdapter(adapter);
    }

    /**
     * Nothing here needs shop data, so this callback does nothing.
     */
    @Override
    public void getShopAndHotGoodsSuccess(ShopAndHotGoods data) {

    }
}
