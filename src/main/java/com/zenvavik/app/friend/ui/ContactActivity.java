/*
 * Shows the phone's contacts matched against the platform's users, once READ_CONTACTS is granted.
 * With the permission, a FriendPresenter bound as IMainView loads local contacts.
 * getContactSuccess(Map) stores them in AppInfoManager and starts a second presenter, bound as
 * IContactView, to match them with the platform. getFriendsSuccess draws the matched list in a
 * pinned-header list view. Without the permission, the activity asks for it; a grant in
 * onRequestPermissionsResult starts the same chain, and a refusal only shows a toast.
 */
package com.zenvavik.app.friend.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.friend.adapter.ContactOnlyAdapter;
import com.zenvavik.app.friend.interfaces.IContactView;
import com.zenvavik.app.friend.interfaces.OnContactListener;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.main.interfaces.IMainView;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.BJPinnedHeaderListView;
import com.litesuits.android.log.Log;

import java.util.List;
import java.util.Map;

public class ContactActivity extends BJBaseActivity implements IContactView,IMainView,OnContactListener{

    /**
     * Request code 1 ties the permission dialog's answer back to the case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        int hasContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasContactPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            // The IMainView cast picks the presenter constructor whose local contact result
            // arrives at getContactSuccess(Map).
            new FriendPresenter((IMainView) this).getContactData();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_contact;
    }

    @Override
    protected int setTitle() {
        return R.string.phone_contact;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a fresh grant, local contacts load first, as when permission was
                    // already held; getContactSuccess(Map) then asks for the platform match.
                    new FriendPresenter((IMainView) this).getContactData();
                } else {
                    BJToast.show(this, getResources().getString(R.string.need_permission_contact));
                }
            }

        }
        // The base class also gets every result, including request codes this switch ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The list form of getContactSuccess is part of IContactView but unused here; the list is
     * drawn in getFriendsSuccess.
     */
    @Override
    public void getContactSuccess(List<ContactBean> contactList, List<String> mSections, List<Integer> mPositions) {

    }

    @Override
    public void getFriendsSuccess(List<ContactBean> contactList, List<String> mSections, List<Integer> mPositions) {


        // The first call builds the adapter and inflates the pinned header once; later calls only
        // pass the new data to updateData. The divider height is set to 0 every time.
        BJPinnedHeaderListView mListView = (BJPinnedHeaderListView) findViewById(R.id.listview_contact);
        mListView.setDividerHeight(0);
        if (mAdapter == null) {
            mAdapter = new ContactOnlyAdapter(this, contactList, mSections, mPositions);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(mAdapter);
            mAdapter.setOnListener(this);
            mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.item_pinned_header, mListView, false));
        } else {
            mAdapter.updateData(contactList, mSections, mPositions);
        }
        Log.d("contactFragment", contactList.size());
    }

    /**
     * Stays null until the first getFriendsSuccess, which is how that method knows whether to
     * build or update.
     */
    private ContactOnlyAdapter mAdapter;

    @Override
    public void getContactSuccess(Map<String, ContactBean> data) {
        // The contacts are stored before the match request starts, so the matching step can read
        // them from AppInfoManager.
        AppInfoManager.getInstance().setContacts(data);
        // A fresh presenter bound as IContactView is used, rather than the IMainView one from
        // init.
        FriendPresenter mFriendPresenter = new FriendPresenter((IContactView) this);
        mFriendPresenter.getContactWithPlatform();
    }

    @Override
    public void startFriendDetail(String userId) {
        Intent intent = new Intent(this, FriendDetailActivity.class);
        intent.putExtra("friendUserId", userId);
        startActivity(intent);
    }

    /**
     * These OnContactListener callbacks do nothing on this screen; only startFriendDetail opens a
     * page.
     */
    @Override
    public void startStanger(String phone) {
    }

    @Override
    public void startPhoneContact() {
    }

    @Override
    public void startBJService() {
    }

    @Override
    public void startNewFriends() {
    }
}
