/*
 * Shows the user's trade records in a paged list that loads more rows when scrolled to the bottom.
 * onCreate stamps the current time as the query end, and init asks WalletPresenter for the first
 * page. Results come back through getTradeSuccess or getTradeFailed. Each success merges new
 * orders into mList, skipping order numbers already held, then rebuilds the RecyclerView's layout
 * manager, scroll listener and adapter and scrolls to the last row. The scroll listener requests
 * each later page, and the isLoading flag, shared by the listener and both callbacks, keeps a
 * second page request from starting before the pending one answers.
 */
package com.zenvavik.app.wallet.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.OrderData;
import com.zenvavik.app.bean.wallet.TradeRecords;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.adapter.TradeRecordsAdapter;
import com.zenvavik.app.wallet.interfaces.IGetUserTradeRecordsView;
import com.zenvavik.lib.utils.BJToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeRecordsActivity extends BJBaseActivity implements IGetUserTradeRecordsView{
    private final String channelType = "1";
    private final String transType = "1";
    private final String beginTime = "0";
    private final String pageNo = "1";
    private final String pageSize = "2";
    /**
     * Page number of the most recent request; starts at 1 to match pageNo, goes up by one on each
     * load-more and is stepped back when that load fails.
     */
    private int pageIndex = 1;
    /**
     * True while a load-more request is pending; cleared by either callback.
     */
    private boolean isLoading = false;

    private List<OrderData> mList;
    private String endTime;
    /**
     * Return code from the last successful response, handed to the adapter together with the list.
     */
    private String retCode;

    private WalletPresenter mPresenter;

    private TextView tvBackTitle;
    private RecyclerView rvTradeRecords;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        initTime();
        init();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_trade_records;
    }

    @Override
    protected int setTitle() {
        return R.string.transaction;
    }

    private void initTime(){
        // Query end time as fourteen digits from year to seconds, taken once in onCreate, so every
        // later page queries the same time window as the first.
        SimpleDateFormat endtime = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        endTime = endtime.format(curDate);

    }

    private void init(){
        mPresenter = new WalletPresenter(this);
        // Only the first page is requested here, with pageNo fixed at "1"; later pages are
        // requested from the scroll listener using pageIndex.
        mPresenter.getUserTradeRecords(channelType,transType,beginTime,endTime,pageNo,pageSize);
        tvBackTitle= (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.transaction);

        rvTradeRecords = (RecyclerView) findViewById(R.id.rv_trade_records);
    }

    private void setRecycleView(){
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvTradeRecords.setLayoutManager(linearLayoutManager);

        /**
         * 加载更多
         */
        rvTradeRecords.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the latest scroll event: true when the list moved down or did not move
            // vertically.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    // Loads more only when the last row is fully visible, the last scroll went
                    // down and no request is pending; e.g. with 4 rows loaded, lastVisibleItem
                    // must be 3.
                    if (lastVisibleItem == (totalItemCount -1) && isSlidingToLast && !isLoading){
                        isLoading = true;
                        pageIndex++;
                        String nextSlide = String.valueOf(pageIndex);
                        mPresenter.getUserTradeRecords(channelType,transType,beginTime,endTime,nextSlide,pageSize);
                        pageIndex = Integer.parseInt(nextSlide);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy>=0){
                    isSlidingToLast = true;
                }else {
                    isSlidingToLast = false;
                }

            }
        });

        // A new adapter is built on every success and gets mList along with the latest retCode.
        TradeRecordsAdapter adapter = new TradeRecordsAdapter(this);
        adapter.setList(mList,retCode);
        rvTradeRecords.setAdapter(adapter);
    }

    @Override
    public void getTradeSuccess(TradeRecords tradeRecords) {
        List<OrderData> list = tradeRecords.getOrderData();
        if (list == null) {
            list = new ArrayList<>();
        }

        // Appends only orders whose order number is not already in mList, so a page returned twice
        // adds nothing; e.g. mList {A, B} and a response {A, C} give {A, B, C}.
        for (OrderData i : list){
            boolean flag = false;

            for (int j = 0; j < mList.size(); j ++){
                if (mList.get(j).getOrderNo().equals(i.getOrderNo())){
                    flag = true;
                    break;
                }
            }

            if (!flag)
                mList.add(i);
        }


        retCode = tradeRecords.getRetCode();
        isLoading = false;
        setRecycleView();
        // Jumps to the last row so the newly appended orders are in view.
        rvTradeRecords.scrollToPosition(mList.size() - 1);
    }

    @Override
    public void getTradeFailed(String msg) {
        // Only a failed load-more undoes the page step; the first request never sets isLoading, so
        // after it fails pageIndex stays at 1.
        if (isLoading) {
            pageIndex--;
            isLoading = false;
        }
        BJToast.show(this,msg);

    }
}
