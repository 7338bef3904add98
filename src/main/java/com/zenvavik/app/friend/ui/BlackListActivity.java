/*
 * Shows the user's blacklist in a RecyclerView and asks FriendPresenter for it again on every
 * resume. getBlackListSuccess receives the list and puts it into the adapter. The adapter's
 * callbacks either open a stranger page for a row or remove a user and request the list again.
 */
package com.zenvavik.app.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.adapter.BlackListAdapter;
import com.zenvavik.app.friend.interfaces.IBlackListView;
import com.zenvavik.app.friend.interfaces.IStangerView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.lib.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BJBaseActivity implements IBlackListView, BlackListAdapter.IBlackList ,IStangerView{

	private RecyclerView mRecyclerView;
	private BlackListAdapter adapter;
	private FriendPresenter mFriendPresenter;
	private ArrayList<Friend> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
		// The presenter gets this activity only as a Context; the blacklist arrives through
		// getBlackListSuccess.
		mFriendPresenter = new FriendPresenter((Context) this);
		adapter = new BlackListAdapter(this);
		adapter.setListener(this);
	}

	protected void onResume() {
		super.onResume();
		// Asking on every resume keeps the list current after returning from the stranger page.
		mFriendPresenter.getBlackList();
	}

	@Override
	protected int setLayout() {
		return R.layout.activity_black_list;
	}

	@Override
	protected int setTitle() {
		return R.string.black_list;
	}

	@Override
	public void getBlackListSuccess(List<Friend> data) {
		// The cast throws ClassCastException if the presenter ever hands over a List that is not
		// an ArrayList.
		this.data = (ArrayList<Friend>) data;
		refreshData();
	}

	private void refreshData() {
		adapter.setData(data);
		// The adapter is attached again on every refresh; the first successful load is what first
		// attaches it.
		mRecyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getBlackListFailed(String message) {
		
	}

	@Override
	public void startStangerActivity(Friend friend) {
		Intent intent = new Intent(this, StangerActivity.class);
		intent.putExtra("user", friend);
		// Type 1 is the value this screen passes so StangerActivity can tell where it was opened
		// from.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	public void removeFromBlackList(String userId) {
		// The list is requested again right after the removal call rather than from
		// removeFromBlackListSuccess, which does nothing.
		mFriendPresenter.removeFromBlackList(userId);
		mFriendPresenter.getBlackList();
	}

	@Override
	public void removeFromBlackListSuccess() {
		
	}

}
