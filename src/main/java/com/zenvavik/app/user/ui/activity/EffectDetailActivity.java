/*
 * Shows the user's current grade and score above a paged list of EffectDetail records in a
 * RecyclerView with pull-to-refresh. One UserPresenter fetches the log pages and a second one
 * fetches the score; their results arrive in getFriendMakingLogsSuccess and getMyScoreSuccess. The
 * pull field records whether the last request was a pull-down refresh or a load-more at the
 * bottom, and the log callback uses it to clear or append to list and to choose a scroll target.
 * The move field carries a pending scroll adjustment from moveToPosition to the scroll listener.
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
import com.zenvavik.app.bean.user.EffectDetail;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.adapter.EffectDetailAdapter;
import com.zenvavik.app.user.interfaces.IGetFriendMakingLogsView;
import com.zenvavik.app.user.interfaces.IGetMyScoreView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class EffectDetailActivity extends BJBaseActivity implements IGetFriendMakingLogsView,IGetMyScoreView
{


    private UserPresenter mPresenter;
    private RecyclerView recycle;
    private LinearLayoutManager layoutManager;
    private User user;
    /**
     * Set by moveToPosition when the target row is not on screen; the scroll listener reads it and
     * clears it.
     */
    private boolean move;
    /**
     * Start id for the first page and for refreshes; load-more passes the recordNo of the last
     * loaded record instead.
     */
    private static final String latestId = "-1";
    private static final String pageSize = "20";
    private List<EffectDetail> list;
    /**
     * Values for pull. pull starts at 0, so the first page neither clears the list nor triggers a
     * scroll branch.
     */
    private static final int toUpPull = 2;
    private static final int toDownPull = 1;
    private int pull;
    private PtrFrameLayout ptrPull;
    private FloatingActionButton fabGoBack;
    private View vEmptyFriend;
    private UserPresenter userPresenter;
    private TextView tvDetailEffect;
    private View vHavingFriend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        init();
    }

    private void init() {
        user = UserManager.getInstance().getUser();
        user.getGrade();

        // The casts pick the UserPresenter constructor for each view interface, so each presenter
        // reports to a different callback set.
        mPresenter = new UserPresenter((IGetFriendMakingLogsView) this);
        mPresenter.getFriendMakingLogs(latestId, pageSize);     //第一页获取最新的记录

        userPresenter = new UserPresenter((IGetMyScoreView) this);      //获取最新分数的界面放在此页面

        ((TextView)mToolbar.findViewById(R.id.tv_back_title)).setText(R.string.my_level);
        tvDetailEffect = (TextView) findViewById(R.id.tv_detail_effect);
        vEmptyFriend = findViewById(R.id.layout_empty_friend);
        vHavingFriend = findViewById(R.id.layout_having_friend);
        fabGoBack = (FloatingActionButton) findViewById(R.id.fab_go_back);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        recycle.scrollToPosition(0);
        ptrPull = (PtrClassicFrameLayout) findViewById(R.id.ptr_pull);
        setPtrPull();

        currentPower();

        fabGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPosition(0);
            }
        });
    }

    /**
     * Builds the text as label + grade + "(score)", showing a negative score as 0; for example, a
     * score of -3 is shown as "(0)". The first six characters are drawn at 1.1x and the rest at
     * 1.2x.
     */
    private void currentPower() {
        String effectStr = getResources().getString(R.string.current_effect)
                +user.getGrade()
                +"("+((user.getScore()<0)?0:user.getScore())+")";

        SpannableString msp=new SpannableString(effectStr);
        msp.setSpan(new RelativeSizeSpan(1.2f), 6,effectStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(1.1f), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDetailEffect.setText(msp);
    }

    private void setPtrPull() {
        ptrPull.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a one-second delay, requests the first page and the score again, marks
                // pull as a refresh, and ends the refresh animation without waiting for either
                // response.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.getFriendMakingLogs(latestId, pageSize);
                        userPresenter.getMyScore();
                        pull = toDownPull;
                        ptrPull.refreshComplete();
                    }
                }, 1000);
            }
        });
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_effect_detail;
    }

    @Override
    protected int setTitle() {
        return R.string.effect_detail;
    }

    @Override
    public void getFriendMakingLogsSuccess(List<EffectDetail> effectDetails) {
        // A batch is appended when any of its items has a logTime not yet in list. The whole batch
        // is appended once, not only new items.
        for (EffectDetail i : effectDetails) {
            // Example: list [A, B] with batch [A, B] stays as it is; batch [B, C] gives [A, B, B,
            // C] on load-more, or [B, C] on refresh because the list is cleared first.
            boolean flag = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getLogTime().equals(i.getLogTime())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                if (pull==toDownPull)
                    list.clear();
                list.addAll(effectDetails);
                break;
            }
        }
        // An empty list shows the empty view and hides the score text; otherwise the list layout
        // and the back-to-top button are shown. Neither branch hides the other branch's views.
        if (list.size() == 0){
            vEmptyFriend.setVisibility(View.VISIBLE);
            tvDetailEffect.setVisibility(View.GONE);
        }
        else{
            vHavingFriend.setVisibility(View.VISIBLE);
            fabGoBack.setVisibility(View.VISIBLE);
        }

        // The layout manager, adapter and scroll listener are rebuilt on every successful page.
        setRecycleView();
        if(pull==toDownPull){
            moveToPosition(0);
        }else if(pull==toUpPull){
            // Lands a few rows above the first new item. For example, 40 items after a page of 20
            // scrolls to position 40 - 20 - 4 = 16.
            recycle.scrollToPosition(list.size() - effectDetails.size() - 4);
        }
    }

    private void setRecycleView() {
        // moveToPosition reads this field, so it must be replaced before the call below.
        layoutManager = new LinearLayoutManager(this);
        EffectDetailAdapter adapter = new EffectDetailAdapter(this);
        recycle.setLayoutManager(layoutManager);
        recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last item fully visible after a downward move, the
                // next page is requested starting from the last record's recordNo.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && list.size() != 0) {
                        String position = String.valueOf(list.get(list.size() - 1).getRecordNo());
                        mPresenter.getFriendMakingLogs(position, pageSize);
                        pull = toUpPull;
                    }
                }

                // Finishes a scroll left pending by moveToPosition. The target is fixed at
                // position 0, so n is its child index; scrollBy brings that child's top to the
                // list top.
                if (move) {
                    move = false;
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
                // A zero dy counts as moving toward the end.
                if (dy >= 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        adapter.setData(list);
        // A fresh layout manager has nothing laid out, so both visible positions are -1;
        // moveToPosition takes its last branch and sets move.
        moveToPosition(0);
        recycle.setAdapter(adapter);
    }


    /**
     * If the target is at or above the first visible row, it jumps straight there. If the target
     * is on screen, it scrolls by that child's top offset. Otherwise it jumps and leaves move set,
     * so the scroll listener can align the row.
     */
    private void moveToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recycle.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recycle.getChildAt(position - firstItem).getTop();
            recycle.scrollBy(0, top);
        } else {
            recycle.scrollToPosition(position);
            move = true;
        }
    }

    @Override
    public void getFriendMakingLogsFailed() {

    }

    @Override
    public void getMyScoreSuccess(String message) {
        // The message must parse as an integer; it updates the in-memory cached user and redraws
        // the score text.
        user.setScore(Integer.parseInt(message));
        currentPower();
    }
}
