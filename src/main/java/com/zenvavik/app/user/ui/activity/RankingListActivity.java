/*
 * Lists the user's score ranking among friends, with pull-to-refresh and paging when the list is
 * scrolled to its end. RankingListPresenter is asked for the first page on create and on each
 * pull-down. When the list stops at its bottom, it is asked for the next page, keyed by the last
 * shown entry's id. Results return through getScoreRankingListSuccess or
 * getScoreRankingListFailed. The pull field records which kind of request was made and decides
 * whether a reply rebuilds the list through setRecycleView or is appended to the current adapter.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.ScoreRanking;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.user.adapter.RankingListAdapter;
import com.zenvavik.app.user.interfaces.IGetScoreRankingListView;
import com.zenvavik.app.user.presenter.RankingListPresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RankingListActivity extends BJBaseActivity implements IGetScoreRankingListView {

    /**
     * Values of pull: a refresh replaces the list, while a further page is appended. pull starts
     * at 0, which is neither, so the first load also rebuilds without scrolling.
     */
    private static final int toDownPull = 1;
    private static final int toUpPull = 2;

    private TextView tvFriendsCount;
    private TextView tvLevelUser;
    private PtrFrameLayout ptrPull;
    private FloatingActionButton fabGoBack;
    private View vHavingFriend;
    private View vBlankFriend;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<ScoreRanking> mList;
    private int pull;

    /**
     * Page size and the start key for the first page; later pages send the last entry's id instead
     * of -1.
     */
    private static int GET_LEVEL_RANK_PER_PAGE = 20;
    private static int GET_LEVEL_RANK_START_PAGE = -1;

    private RankingListPresenter mRankingPresenter;

    @Override
    protected int setLayout() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected int setTitle() {
        return R.string.ranking_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mRankingPresenter = new RankingListPresenter(this);
        mRankingPresenter.getScoreRankingList(GET_LEVEL_RANK_START_PAGE, GET_LEVEL_RANK_PER_PAGE);

        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_ranking_list);
        tvFriendsCount = (TextView) findViewById(R.id.tv_friends_count);
        tvLevelUser = (TextView) findViewById(R.id.tv_level_user);
        ptrPull = (PtrClassicFrameLayout) findViewById(R.id.ptr_pull);
        vHavingFriend = findViewById(R.id.layout_having_friend);
        vBlankFriend = findViewById(R.id.layout_blank_friend);
        fabGoBack = (FloatingActionButton) findViewById(R.id.fab_go_back);

        fabGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPosition(0);
            }
        });

        setPtrPull();
        tvBackTitle.setText(R.string.my_level);
        showranking();
    }

    private void showranking() {

        String friendStr = " " + getResources().getString(R.string.friends_account) + " "
                + FriendManager.getInstance().getFriendCount(this);
        SpannableString msp = new SpannableString(friendStr);
        // The enlargement covers index 6 to the end, so the leading space plus the resource text
        // must reach six characters; the count is read from FriendManager on every call.
        msp.setSpan(new RelativeSizeSpan(1.2f), 6, friendStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFriendsCount.setText(msp);
    }

    private void setPtrPull() {
        ptrPull.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mRankingPresenter.getScoreRankingList(GET_LEVEL_RANK_START_PAGE, GET_LEVEL_RANK_PER_PAGE);

                // The friend count text is rebuilt with each refresh as well.
                showranking();
                pull = toDownPull;
            }
        });
    }

    @Override
    public void getScoreRankingListSuccess(List<ScoreRanking> list) {
        // Kept so that a further page can be appended to the entries already shown.
        List<ScoreRanking> previous = mList;
        mList = list;
        // The pull-to-refresh header is closed on every reply.
        ptrPull.refreshComplete();
        if (mList != null) {
            if (mList.size() != 0) {
                // The first entry of each reply is shown as the user's own rank with its id,
                // enlarged from index 5 to the end; this needs at least five characters.
                String rankStr = getResources().getString(R.string.my_ranking) + " " + mList.get(0).getId();
                SpannableString msp = new SpannableString(rankStr);
                msp.setSpan(new RelativeSizeSpan(1.2f), 5, rankStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLevelUser.setText(msp);

                // Removing that entry leaves only the rows to list, so a reply holding just that
                // entry lists nothing.
                mList.remove(0);
                vBlankFriend.setVisibility(View.GONE);
                vHavingFriend.setVisibility(View.VISIBLE);
                fabGoBack.setVisibility(View.VISIBLE);

                int shown = 0;
                // An append happens only when a further page was asked for and a list and adapter
                // already exist; otherwise the whole view is rebuilt.
                if (pull == toUpPull && previous != null && recyclerView.getAdapter() != null) {
                    shown = previous.size();
                    previous.addAll(mList);
                    mList = previous;
                    RankingListAdapter adapter = (RankingListAdapter) recyclerView.getAdapter();
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();
                } else {
                    setRecycleView();
                }

                if (pull == toDownPull) {
                    moveToPosition(0);

                } else if (pull == toUpPull) {
                    // Keeps the view at the last row seen before the append: 20 rows shown plus a
                    // new page give shown = 20 and a scroll to position 19.
                    recyclerView.scrollToPosition(shown - 1);

                }
            } else if (pull != toUpPull) {
                vBlankFriend.setVisibility(View.VISIBLE);
            }
        } else {
            // A null list shows the blank view, as does an empty reply that is not a further page.
            vBlankFriend.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getScoreRankingListFailed() {
        ptrPull.refreshComplete();
        // A failed refresh or further page keeps the list already shown; only a failure before any
        // adapter exists shows the blank view.
        if (recyclerView.getAdapter() == null) {
            vBlankFriend.setVisibility(View.VISIBLE);
        }
    }

    // 要滑到指定的行
    private boolean move;

    private void moveToPosition(int position) {

        // 第一个可见位置
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = layoutManager.findLastVisibleItemPosition();

        // A target at or above the first visible row is brought in at the top by a plain scroll.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // A target that is already visible is scrolled by its child's top offset so that it
            // sits at the top edge.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // Before the adapter is attached, both positions are RecyclerView.NO_POSITION (-1), so
            // position 0 lands here and its alignment is deferred.
            recyclerView.scrollToPosition(position);
            move = true;
        }
    }

    private void setRecycleView() {

        // A new layout manager and adapter are built on the first load and on every refresh;
        // further pages are appended to the current adapter.
        layoutManager = new LinearLayoutManager(this);
        RankingListAdapter adapter = new RankingListAdapter(this, mList);

        recyclerView.setLayoutManager(layoutManager);

        // setOnScrollListener replaces the previous listener, so each rebuild does not stack
        // listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // True when the last scroll moved down or not at all (dy >= 0), so reaching the end
            // while scrolling up does not load a page.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                    int totalItemCount = layoutManager.getItemCount();

                    // The next page is requested only when scrolling stopped with the last row
                    // fully visible after a downward scroll; the request is keyed by the last
                    // entry's id.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && mList.size() != 0) {
                        pull = toUpPull;
                        mRankingPresenter.getScoreRankingList(mList.get(mList.size() - 1).getId(), GET_LEVEL_RANK_PER_PAGE);

                    }
                }

                if (move) {
                    move = false;

                    // The follow-up always aligns position 0, whatever moveToPosition was given; n
                    // is that row's index among the children on screen.
                    int n = 0 - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {

                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy >= 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }

        });

        adapter.setData(mList);
        // Runs with the new layout manager but before setAdapter, so it takes the deferred branch
        // and sets move.
        moveToPosition(0);
        recyclerView.setAdapter(adapter);
    }

}
