/*
 * Home tab that loads the home page data through MainPresenter, shows it in a RecyclerView inside
 * a pull-to-refresh frame, and sets the shop status label from the result. init builds the views
 * and triggers the first load, and each pull repeats the same request. MainPresenter answers
 * through getHomePageDataSuccess, which ends the refresh animation and pushes the data into a
 * lazily created adapter. Scrolling toggles a top view, and two buttons open the buyer and seller
 * flows.
 */
package com.zenvavik.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.homepage.HomePage;
import com.zenvavik.app.common.TestBlurActivity;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.main.adapter.HomePageAdapter;
import com.zenvavik.app.main.presenter.MainPresenter;
import com.zenvavik.app.shop.IHomePageView;
import com.zenvavik.app.shop.ShopOpenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * HomeFragment：
 * 功能描述：首页
 */
public class HomeFragment extends BJBaseFragment implements IHomePageView, View.OnClickListener {

    private MainPresenter mMainPresenter;
    private PtrFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private HomePageAdapter adapter;
    private View vTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the root view held by the base fragment after its own onCreateView has run; this
        // class inflates nothing itself.
        return mRootview;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init() {
        mMainPresenter = new MainPresenter(this);
        tvTitle.setText("不囧");

        mPtrFrameLayout = (PtrClassicFrameLayout) mRootview.findViewById(R.id.ptr_layout_main);
        mRecyclerView = (RecyclerView) mRootview.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh starts only when the library's default check finds the list cannot
        // scroll further up, and a pull reloads with the same request as the initial load.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mMainPresenter.getHomePage();
            }
        });

        mMainPresenter.getHomePage();

        vTop = mRootview.findViewById(R.id.layout_top);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int fristItem = manager.findFirstVisibleItemPosition();
                // The top view shows once the first row has scrolled away: first visible position
                // 0 hides it, position 3 shows it. The cast holds because init sets a
                // LinearLayoutManager.
                vTop.setVisibility(fristItem > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mRootview.findViewById(R.id.btn_buyer).setOnClickListener(this);
        mRootview.findViewById(R.id.btn_seller).setOnClickListener(this);
    }

    public void getHomePageDataSuccess(HomePage homePage) {
        // Ends the pull indicator whether this load came from a pull or from the initial request
        // in init.
        mPtrFrameLayout.refreshComplete();
        // The adapter is created on the first successful load only; later refreshes reuse it and
        // just replace its data.
        if (adapter == null) {
            adapter = new HomePageAdapter(getContext());
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setData(homePage);

        setShopStatusTitle(homePage);
    }

    /**
     * 根据商家是否已开通选择标题
     *
     * @param homePage
     */
    private void setShopStatusTitle(HomePage homePage) {
        if (homePage != null) {
            TextView tvSellerStatus = (TextView) mRootview.findViewById(R.id.tv_shop_status);
            // A check status above zero selects the shop management label; zero or below, e.g. 0,
            // selects the free-sell label.
            tvSellerStatus.setText(getResources().getString(homePage.getSeller().getCheckStatus() > 0
                    ? R.string.shop_mgr : R.string.free_sell));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_seller:
                startActivity(new Intent(getContext(), TestBlurActivity.class));
                break;
            case R.id.btn_buyer:
                ShopOpenUtil.openBuyerOnly(getContext());
                break;
        }
    }
}
