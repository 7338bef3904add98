/*
 * Shows a paged list of information items filtered by a two-level category and optional extension
 * values, with pull-to-refresh and scroll-triggered paging. init wires the views and asks
 * InformationPresenter for the classify list, and getClassifyListSuccess stores it and requests
 * page 1 of the first category's first sub category. Every list answer arrives in
 * getMomentWithCateSuccess, which builds the adapters once, then replaces the list on page 1 or
 * appends to it on later pages. The adapters' callbacks share the selection fields, currentPage,
 * loading and extPvMap, and use them to build the next request.
 */
package com.zenvavik.app.social.ui.fragment;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.BaseInformation;
import com.zenvavik.app.bean.social.CategoryExtPv;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.social.adapter.CateAdapter;
import com.zenvavik.app.social.adapter.CateExtPvAdapter;
import com.zenvavik.app.social.adapter.CateTitleAdapter;
import com.zenvavik.app.social.adapter.InformationAdapter;
import com.zenvavik.app.social.adapter.SubCateAdapter;
import com.zenvavik.app.social.interfaces.IInformationView;
import com.zenvavik.app.social.presenter.InformationPresenter;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.BJLoadingDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

public class InformationFragment extends BJBaseFragment implements IInformationView, View.OnTouchListener {

    private InformationPresenter informationPresenter;
    private RecyclerView rvCate;
    private RecyclerView rvSubCate;
    private RecyclerView rvTitle;
    private RecyclerView rvCateExtPv;
    private RecyclerView rvInformation;
    private CateAdapter cateAdapter;
    private SubCateAdapter subCateAdapter;
    private CateExtPvAdapter cateExtPvAdapter;
    private InformationAdapter informationAdapter;
    private CateTitleAdapter cateTitleAdapter;
    /**
     * Set once the classify list arrives. Every request path reads it, so initAdapter and the
     * selection indexes are used only after it is non-null.
     */
    private List<InformationClassify> classifyList;
    /**
     * Holds every item shown: the first page replaces it and later pages append their results to
     * its list. It is also the input the presenter uses to build the extension filter.
     */
    private BaseInformation data;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private BJLoadingDialog loadingDialog;
    /**
     * Starts true so the filter UI and scroll paging stay inert until the first page arrives;
     * selectSubCateCallback and load-more set it again, and only getMomentWithCateSuccess clears it.
     */
    private boolean loading = true;
    /**
     * Maps a title position (an index into cateTitleAdapter's data) to the chosen value position
     * in that title's values. A title that was opened but not picked holds 0, and the map is
     * cleared when a sub category is picked.
     */
    private HashMap<Integer,Integer> extPvMap  = new HashMap<Integer,Integer>();

    /**
     * Page of the last request. It is 0 until the first request sets it to 1, load-more then
     * increments it, and only answers for pages above 1 are appended; for example, page 1 replaces
     * the list and scrolling near the end requests page 2, whose items are appended.
     */
    private int currentPage = 0;

    private static final int DEFAULT_CATE_POSITION = 0;
    private static final int DEFAULT_TITLE_POSITION = 1;

    /**
     * Together with selectSubCatePosition, these index classifyList and its sub list for the
     * committed selection that every request uses.
     */
    private int selectCatePosition = DEFAULT_CATE_POSITION;
    /**
     * Title whose values the extension list shows; showExtPv updates it and
     * selectCateExtPvCallback stores the pick under it.
     */
    private int selectTitlePosition = DEFAULT_TITLE_POSITION;
    private int selectSubCatePosition = 0;
    // Category whose sub categories are listed; it becomes selectCatePosition once a sub is picked.
    private int shownCatePosition = DEFAULT_CATE_POSITION;
    // True while the shown list was loaded with the extension filter in extPvMap.
    private boolean extFilterApplied = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_information;
    }

    @Override
    protected void init() {
        rvTitle = (RecyclerView) mRootview.findViewById(R.id.rv_filter_title);
        rvCate = (RecyclerView) mRootview.findViewById(R.id.rv_cate);
        rvSubCate = (RecyclerView) mRootview.findViewById(R.id.rv_sub_cate);
        rvCateExtPv = (RecyclerView) mRootview.findViewById(R.id.rv_cate_ext_pv);
        rvInformation = (RecyclerView)mRootview.findViewById(R.id.rv_information);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTitle.setLayoutManager(layoutManager);
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSubCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCateExtPv.setLayoutManager(new LinearLayoutManager(getContext()));
        final LinearLayoutManager informationLM = new LinearLayoutManager(getContext());
        rvInformation.setLayoutManager(informationLM);

        // Gaps in pixels go above each row except the first; see SpaceItemDecoration.
        rvCateExtPv.addItemDecoration(new SpaceItemDecoration(2));
        rvInformation.addItemDecoration(new SpaceItemDecoration(30));


        informationPresenter = new InformationPresenter(this);
        // Starts the chain: the answer arrives in getClassifyListSuccess, which makes the first
        // list request.
        informationPresenter.getClassifyList();


        mPtrFrameLayout = (PtrClassicFrameLayout) mRootview.findViewById(R.id.ptr_layout_main);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，根据实际情况做改动
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新，获取全部最新数据
                // Needs classifyList, so a pull before the classify list has loaded only ends the
                // refresh.
                if (classifyList == null) {
                    frame.refreshComplete();
                    return;
                }
                loadingDialog.show();

                // A pull always reloads page 1 of the current selection without the extension
                // filter, so the list is replaced.
                currentPage = 1;
                extFilterApplied = false;
                informationPresenter.getMomentWithCate("0", 20, classifyList.get(selectCatePosition).getId(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getId(), currentPage, 20, null);
            }
        });
        // Both the pull handler and the list callbacks show and cancel this dialog.
        loadingDialog = new BJLoadingDialog(getContext());

        rvInformation.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 判断滚动到底部
                int lastVisibleItem = informationLM.findLastVisibleItemPosition();
                int totalItemCount = informationLM.getItemCount();
                // Fires only while scrolling down with the last visible row within three of the
                // end; with 20 items, that means index 17 or later.
                if(lastVisibleItem >= totalItemCount - 3 && dy > 0){
                    // loading is set true while a page request is pending, so further scroll
                    // events wait for it.
                    if(!loading){
                        loading = true;
                        BJToast.show(getContext(), "加载更多!!!!");
                        currentPage++;
                        // The extension filter is kept only if the list now shown was filtered, so
                        // appended pages match it.
                        informationPresenter.getMomentWithCate("0", 20, classifyList.get(selectCatePosition).getId(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getId(), currentPage, 20, extFilterApplied ? informationPresenter.buildCatePros(data, extPvMap) : null);
                    }
                }
            }
        });
    }

    @Override
    public void getClassifyListSuccess(List<InformationClassify> list) {
        // The first list request is always page 1 with no extension filter, for the current
        // selection positions, which start at 0 and 0.
        currentPage = 1;
        classifyList = list;
        loadingDialog.show();
        informationPresenter.getMomentWithCate("0", 20, classifyList.get(selectCatePosition).getId(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getId(), currentPage, 20, null);

    }

    @Override
    public void subCateChangeCallback(int position) {
        // Changes only which sub categories are listed; the request selection stays until
        // selectSubCateCallback commits shownCatePosition.
        shownCatePosition = position;
        subCateAdapter.setData(classifyList.get(position).getSub());
        subCateAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCateLayout() {
        // While a request is pending a tap does nothing; otherwise it flips layout_filter between
        // GONE and VISIBLE.
        if(!loading) {
            View view = mRootview.findViewById(R.id.layout_filter);
            int visible = view.getVisibility();
            view.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 返回资讯列表资讯层数据
     * @param data
     */
    @Override
    public void getMomentWithCateSuccess(BaseInformation data) {
        loading = false;
        // initAdapter builds the adapters only on the first answer, and later answers reuse them.
        initAdapter();
        // currentPage still holds the page of the request being answered, since every request sets
        // it before sending.
        if(currentPage > 1){
            // 将获取到的新数据添加到现有数据(this.data)
            this.data.getCategoryResult().getResult().addAll(data.getCategoryResult().getResult());
        } else{
            this.data = data;
        }
        // Titles are read from this.data, so appended pages keep the first page's extension
        // titles.
        cateTitleAdapter.setData(this.data.getCategoryResult().getCategoryExtList());
        informationAdapter.setData(this.data.getCategoryResult().getResult());
        mPtrFrameLayout.refreshComplete();
        loadingDialog.cancel();
    }

    @Override
    public void showExtPv(int position) {
        if(!loading) {
            // A tap while the extension list is visible only closes it and leaves
            // selectTitlePosition unchanged.
            if (rvCateExtPv.getVisibility() == View.VISIBLE) {
                rvCateExtPv.setVisibility(View.GONE);
            } else {
                selectTitlePosition = position;
                // Seeds the title's choice with 0, so the title has an entry in extPvMap from the
                // time it is opened.
                if(extPvMap.get(selectTitlePosition) == null) {
                    extPvMap.put(selectTitlePosition, 0);
                }
                // Lists the tapped title's values and hides the filter layout, so only one panel
                // is open.
                cateExtPvAdapter.setData(cateTitleAdapter.getData().get(position).getValues());
                mRootview.findViewById(R.id.layout_filter).setVisibility(View.GONE);
                rvCateExtPv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideAll() {
        mRootview.findViewById(R.id.layout_filter).setVisibility(View.GONE);
        rvCateExtPv.setVisibility(View.GONE);
    }

    @Override
    public void selectSubCateCallback(int position) {
        currentPage = 1;
        // This callback has no loading guard; it sets loading itself, so paging and the filter
        // panels stay inert until the new first page arrives.
        loading = true;
        selectCatePosition = shownCatePosition;
        selectSubCatePosition = position;
        // A new sub category drops all extension picks, so later load-more requests go unfiltered
        // until a value is picked again.
        extPvMap.clear();
        extFilterApplied = false;
        // The title bar shows the chosen sub category's name.
        cateTitleAdapter.setCateTitle(classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getName());
        informationPresenter.getMomentWithCate("0", 20, classifyList.get(selectCatePosition).getId(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getId(), currentPage, 20, null);
        hideAll();
        loadingDialog.show();
    }

    @Override
    public void selectCateExtPvCallback(int position) {
        if(!loading) {
            // Overwrites any earlier pick for the same title, so each title holds one value; picks
            // for other titles stay in the map.
            extPvMap.put(selectTitlePosition, position);
            // Resets to page 1, so the filtered first page replaces the list and a later
            // load-more continues from it.
            currentPage = 1;
            extFilterApplied = true;
            // Passes a literal 1 rather than currentPage; the two agree, since currentPage was
            // just reset.
            informationPresenter.getMomentWithCate("0", 20, classifyList.get(selectCatePosition).getId(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getId(), 1, 20, informationPresenter.buildCatePros(data, extPvMap));
            hideAll();
            loadingDialog.show();
        }
    }

    /**
     * Runs on each list answer but builds only once, keyed on cateAdapter. It needs classifyList,
     * which is set because every request reads it first.
     */
    private void initAdapter() {
        if (cateAdapter == null) {
            cateAdapter = new CateAdapter(getContext(), classifyList);
            // The sub list starts with the default category's subs, which matches the initial
            // shownCatePosition.
            subCateAdapter = new SubCateAdapter(getContext(), classifyList.get(DEFAULT_CATE_POSITION).getSub());
            cateTitleAdapter = new CateTitleAdapter(getContext(), classifyList.get(selectCatePosition).getSub().get(selectSubCatePosition).getName());
            cateExtPvAdapter = new CateExtPvAdapter(getContext());
            informationAdapter = new InformationAdapter(getContext());
            rvCate.setAdapter(cateAdapter);
            rvSubCate.setAdapter(subCateAdapter);
            rvTitle.setAdapter(cateTitleAdapter);
            rvCateExtPv.setAdapter(cateExtPvAdapter);

            // Items slide in from the right and fade in; the alpha wrapper runs for 1000 ms.
            SlideInRightAnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(informationAdapter);
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(animationAdapter);
            alphaInAnimationAdapter.setDuration(1000);
            rvInformation.setAdapter(alphaInAnimationAdapter);

            rvCate.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rvSubCate.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rvInformation.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The adapters report taps back to this fragment's callbacks above.
            cateAdapter.setListener(this);
            cateTitleAdapter.setListener(this);
            subCateAdapter.setListener(this);
            cateExtPvAdapter.setListener(this);
            // Touches on the extension list or the filter layout close both panels through
            // onTouch.
            rvCateExtPv.setOnTouchListener(this);
            mRootview.findViewById(R.id.layout_filter).setOnTouchListener(this);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch action on either panel hides both. Returning false leaves the event
        // unconsumed, so the view still handles it.
        switch (v.getId()) {
            case R.id.rv_cate_ext_pv:
                hideAll();
                break;
            case R.id.layout_filter:
                hideAll();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Adds space pixels above every item except adapter position 0, so gaps appear only between
     * items; with 30, the second and later rows each get a 30 px top offset.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.top = space;
            }
        }
    }
}
