/*
 * Contacts tab that lists the user's friends through ContactAdapter in a pinned-header list. The
 * list loads in init and reloads on a RefreshFriend EventBus event, or on resume when
 * FriendManager flags it dirty. Adapter callbacks open new friends, friend detail, phone contacts,
 * a stranger page or customer service, and the toolbar's add button opens search. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.event.AddReadNumber;
import com.zenvavik.app.event.RefreshFriend;
import com.zenvavik.app.friend.adapter.ContactAdapter;
import com.zenvavik.app.friend.interfaces.IContactView;
import com.zenvavik.app.friend.interfaces.OnContactListener;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.widget.BJPinnedHeaderListView;
import com.litesuits.android.log.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactFragment extends BJBaseFragment implements IContactView,OnContactListener, View.OnClickListener{

    private BJPinnedHeaderListView mListView;
    private ContactAdapter mAdapter;
    private FriendPresenter mFriendPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart keeps RefreshFriend events arriving while
        // the tab is hidden, up to onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title is set only after the base call, which is where tvTitle and mRootview are
        // read.
        tvTitle.setText(getResources().getString(R.string.contact));
        return mRootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFriendPresenter must already exist from init. The flag is cleared right after the
        // request, so later resumes skip reloading until something marks it dirty again.
        if(FriendManager.getInstance().isDirty()){
            mFriendPresenter.getFriendsList();
            FriendManager.getInstance().setDirty(false);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void init() {
        mFriendPresenter = new FriendPresenter(this);
        // The first load happens here; later reloads come from onResume's dirty check or
        // onRefreshData.
        mFriendPresenter.getFriendsList();

        // This button only posts AddReadNumber for other subscribers; the fragment does not handle
        // that event itself.
        mRootview.findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AddReadNumber());
            }
        });

        // The toolbar's first action slot becomes the add-friend icon, and onClick handles its id.
        ImageView ivAddFriend = (ImageView) mToolbar.findViewById(R.id.iv_action1);
        ivAddFriend.setImageDrawable(getResources().getDrawable(R.mipmap.icon_add_friend));
        ivAddFriend.setOnClickListener(ContactFragment.this);


    }

    /**
     * With EventBus's default POSTING mode, this runs on whatever thread posted RefreshFriend.
     */
    @Subscribe
    public void onRefreshData(RefreshFriend event){
        mFriendPresenter.getFriendsList();
    }

    @Override
    public void startNewFriends() {
        Intent intent = new Intent(getActivity(), NewFriendActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void startFriendDetail(String userId) {
        Intent intent = new Intent(getActivity(), FriendDetailActivity.class);
        intent.putExtra("friendUserId", userId);
        startActivity(intent);
    }

    @Override
    public void getContactSuccess(List<ContactBean> contactList, List<String> mSections, List<Integer> mPositions) {
        // Both result callbacks share one adapter: whichever arrives first builds it and inflates
        // the pinned header, and later calls only update its data.
        mListView = (BJPinnedHeaderListView) mRootview.findViewById(R.id.listview_contact);
        mListView.setDividerHeight(0);
        if (mAdapter == null) {
            mAdapter = new ContactAdapter(getContext(), contactList, mSections, mPositions);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(mAdapter);
            mAdapter.setOnListener(this);
            mListView.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.item_pinned_header, mListView, false));
        } else {
            mAdapter.updateData(contactList, mSections, mPositions);
        }
        Log.d("contactFragment", contactList.size());
    }

    @Override
    public void getFriendsSuccess(List<ContactBean> contactList, List<String> mSections, List<Integer> mPositions) {
        mListView = (BJPinnedHeaderListView) mRootview.findViewById(R.id.listview_contact);
        // Unlike getContactSuccess, this path calls setHiddenHead(3) on every result and does not
        // set the divider height.
        mListView.setHiddenHead(3);
        if (mAdapter == null) {
            mAdapter = new ContactAdapter(getContext(), contactList, mSections, mPositions);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(mAdapter);
            mAdapter.setOnListener(this);
            mListView.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.item_pinned_header, mListView, false));
        } else {
            mAdapter.updateData(contactList, mSections, mPositions);
        }
        Log.d("contactFragment", contactList.size());
    }

    @Override
    public void startBJService() {
        BJUtils.startCustomerService(getContext());
    }

    @Override
    public void startPhoneContact() {
        Intent intent = new Intent(getContext(), ContactActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void startStanger(String phone) {
        Intent intent = new Intent(getContext(), StangerActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action1:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base call stops events from reaching a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
