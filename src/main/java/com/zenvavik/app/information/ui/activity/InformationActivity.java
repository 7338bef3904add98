/*
 * Shows a two-level classify picker, a row of extension titles with a value panel, and a paged
 * results list. onCreate binds the views and asks the presenter for classifies; showClassifies
 * then requests page 1, and the first showResult builds the adapters. Picks of classifies, sub
 * entries and extension values come back through the InformationView methods, which reset paging
 * and request again. Scrolling near the end asks for the next page, which showResult appends to
 * the kept response. The loading flag blocks paging and most panel actions while a request is out.
 */
package com.zenvavik.app.information.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.information.adapter.CategoryAdapter;
import com.zenvavik.app.information.adapter.CategoryExtAdapter;
import com.zenvavik.app.information.adapter.CategoryValueAdapter;
import com.zenvavik.app.information.adapter.SubCategoryAdapter;
import com.zenvavik.app.information.bean.CategoryResponse;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.information.view.InformationView;
import com.zenvavik.app.social.adapter.InformationAdapter;
import com.zenvavik.app.social.presenter.InformationPresenter;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import lib.recycler.animation.adapter.AnimatedAdapter;
import lib.recycler.animation.adapter.WrappedAdapter;

/**
 * 分类资讯
 */
public class InformationActivity extends BaseActivity implements View.OnTouchListener,InformationView {
    private RecyclerView filterTitleView;
    private RecyclerView cateView;
    private RecyclerView subCateView;
    private RecyclerView cateExtView;
    private RecyclerView informationView;

    private LoadingDialog loadingDialog;

    private InformationPresenter presenter;
    private CategoryExtAdapter filterTitleAdapter;
    private CategoryAdapter classifyAdapter;
    private SubCategoryAdapter subClassifyAdapter;
    private CategoryValueAdapter extValueAdapter;
    private InformationAdapter informationAdapter;

    /**
     * Page of the latest request: 1 makes the next result replace categoryResult, 2 and above make
     * it append.
     */
    private int page = 0;
    /**
     * Classify id from the launching intent's "id" extra; used by the first request only.
     */
    private int initialClassifyId = 0;

    /**
     * Maps an extension position in the title list to the chosen value index in that extension's
     * values.
     */
    private HashMap<Integer, Integer> selectedExtValues = new HashMap<>();

    private List<InformationClassify> classifies;

    private int classifyIndex = 0;
    /**
     * Classify whose sub list is on screen; copied into classifyIndex only when a sub entry is
     * picked, so browsing classifies alone never changes the results.
     */
    private int pendingClassifyIndex = 0;
    /**
     * Position of the extension whose value panel was last opened; selectExtValue stores its pick
     * under this key.
     */
    private int extIndex = 1;
    private boolean extFilterApplied = false;
    private int subIndex = 0;
    /**
     * Starts true, so the scroll listener and panel toggles do nothing before the first result
     * arrives.
     */
    private boolean loading = true;

    /**
     * Response on screen; later pages are appended into its result list, so it grows as the user
     * scrolls.
     */
    private CategoryResponse categoryResult;

    @Override
    protected String getTitleText() {
        return "分类资讯";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    /**
     * Binds the five lists and their layout managers, creates the dialog and presenter, starts the
     * classify request and installs the paging scroll listener.
     */
    private void hideKeyboard() {
        filterTitleView = (RecyclerView) findViewById(R.id.rv_filter_title);
        cateView = (RecyclerView) findViewById(R.id.rv_cate);
        subCateView = (RecyclerView) findViewById(R.id.rv_sub_cate);
        cateExtView = (RecyclerView) findViewById(R.id.rv_cate_ext_pv);
        informationView = (RecyclerView) findViewById(R.id.rv_information);



        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterTitleView.setLayoutManager(filterLayoutManager);

        cateView.setLayoutManager(new LinearLayoutManager(this));
        subCateView.setLayoutManager(new LinearLayoutManager(this));
        cateExtView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayoutManager infoLayoutManager = new LinearLayoutManager(this);
        informationView.setLayoutManager(infoLayoutManager);

        // Offsets are in pixels: 2 between value rows, 30 between result items.
        cateExtView.addItemDecoration(new SpacingDecoration(2));
        informationView.addItemDecoration(new SpacingDecoration(30));

        loadingDialog = new LoadingDialog(this);

        presenter = new InformationPresenter(this);
        presenter.loadClassifies();

        informationView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page when close to the end of the list
                if (infoLayoutManager.findLastVisibleItemPosition() >= infoLayoutManager.getItemCount() - 3 && dy > 0 && !loading) {
                    // Set before the request so more scroll events during the load cannot ask for
                    // the same page again. Example: with 20 items, reaching position 17 while
                    // scrolling down triggers, since 17 >= 20 - 3.
                    loading = true;
                    // The first trigger moves page from 1 to 2, so showResult appends instead of
                    // replacing.
                    page++;
                    // Passes the filter values only while the shown list was loaded with them.
                    presenter.loadInformation("0",20,classifies.get(classifyIndex).getId(),
                            classifies.get(classifyIndex).getSub().get(subIndex).getId(),page,20,
                            extFilterApplied ? presenter.buildExtParams(categoryResult,selectedExtValues) : null);
                }
            }
        });

    }

    private void initAdapters(){
        // Adapters are built once, on the first showResult, and only from a non-empty classify
        // list; later calls do nothing.
        if (classifyAdapter == null) {
            if (!AppUtils.isListEmpty(classifies)) {
                classifyAdapter = new CategoryAdapter(InformationActivity.this, classifies);
                // Starts with classify 0's sub list, matching classifyIndex and
                // pendingClassifyIndex at their initial 0.
                subClassifyAdapter = new SubCategoryAdapter(this, classifies.get(0).getSub());
                filterTitleAdapter = new CategoryExtAdapter(InformationActivity.this,classifies.get(classifyIndex).getSub().get(subIndex).getName());
                extValueAdapter = new CategoryValueAdapter(InformationActivity.this);
                informationAdapter = new InformationAdapter(InformationActivity.this);

                cateView.setAdapter(classifyAdapter);
                subCateView.setAdapter(subClassifyAdapter);
                filterTitleView.setAdapter(filterTitleAdapter);
                cateExtView.setAdapter(extValueAdapter);

                WrappedAdapter innerAdapter = new WrappedAdapter(informationAdapter);
                AnimatedAdapter animationAdapter = new AnimatedAdapter(innerAdapter);
                animationAdapter.setDuration(1000);
                informationView.setAdapter(animationAdapter);

                cateView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                subCateView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                informationView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

                classifyAdapter.setListener(this);
                filterTitleAdapter.setListener(this);
                subClassifyAdapter.setListener(this);
                extValueAdapter.setListener(this);

                // Touches on the value panel or the filter layout close both panels.
                cateExtView.setOnTouchListener(this);
                findViewById(R.id.layout_filter).setOnTouchListener(this);
            }
        }
    }

    @Override
    public void selectClassify(int position){
        if (!AppUtils.isListEmpty(classifies)) {
            // Only stages the classify and shows its sub list; results and classifyIndex stay
            // unchanged until selectSubCate.
            pendingClassifyIndex = position;
            subClassifyAdapter.setSubCategories(classifies.get(position).getSub());
            subClassifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showResult(CategoryResponse response){
        // A null response is ignored, leaving loading true and the dialog showing.
        if (response != null) {
            loading = false;
            // Builds the adapters on the first result, so they exist before the lines below use
            // them.
            initAdapters();

            // page 1, set by showClassifies, selectSubCate and selectExtValue, replaces the kept
            // response; page 2 and up, set only by the scroll listener, appends the new items to
            // it.
            if (page > 1) {
                categoryResult.getCategoryResult().getResult().addAll(response.getCategoryResult().getResult());
            } else {
                categoryResult = response;
            }

            // Both adapters get lists from the kept response, so after an append the results
            // adapter gets the whole grown list.
            filterTitleAdapter.setExtensions(categoryResult.getCategoryResult().getCategoryExtList());
            informationAdapter.setItems(categoryResult.getCategoryResult().getResult());

            loadingDialog.cancel();
        }
    }

    @Override
    public void showClassifies(List<InformationClassify> classifies) {
        // Resets paging so the coming result replaces anything shown.
        page = 1;
        this.classifies = classifies;
        loadingDialog.show();
        // A non-zero intent id replaces the classify id for this request only; the sub id still
        // comes from the classify at classifyIndex. The list must hold that classify and its sub
        // entry at subIndex, or get throws.
        int classifyId = initialClassifyId != 0 ? initialClassifyId : this.classifies.get(classifyIndex).getId();
        presenter.loadInformation("0",20,classifyId,
                this.classifies.get(classifyIndex).getSub().get(subIndex).getId(),page,20,null);

        // Cleared so a later showClassifies call uses the classify at classifyIndex.
        initialClassifyId = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before hideKeyboard starts the classify request, so showClassifies sees it.
        initialClassifyId = getIntent().getIntExtra("id",0);
        hideKeyboard();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.rv_cate_ext_pv:
                hideFilters();
                break;
            case R.id.layout_filter:
                hideFilters();
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }

    @Override
    public void toggleExtPanel(int position) {
        if (!loading) {
            // A tap on any title while the panel is open only closes it, without switching
            // extension.
            if (cateExtView.getVisibility() == View.VISIBLE) {
                cateExtView.setVisibility(View.GONE);
            } else {
                extIndex = position;
                // Records value 0 as the default for a newly opened extension, so buildExtParams
                // includes it in every filtered request even if nothing is picked in it.
                if (selectedExtValues.get(extIndex) == null) {
                    selectedExtValues.put(extIndex, 0);
                }
                // The same position selects the extension here and keys extIndex; the list is the
                // one showResult last passed to the title adapter.
                extValueAdapter.setValues(filterTitleAdapter.getExtensions().get(position).getValues());
                // Opening the value panel hides the filter layout, so only one panel shows.
                findViewById(R.id.layout_filter).setVisibility(View.GONE);
                cateExtView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        AppUtils.showToast(this,"获取资讯失败");
        loadingDialog.cancel();
    }

    @Override
    public void selectSubCate(int position) {
        if (!AppUtils.isListEmpty(classifies)) {
            page = 1;
            loading = true;
            // Commits the staged classify. Extension picks are cleared because their keys are
            // positions in the old extension list, which the coming page 1 result replaces.
            classifyIndex = pendingClassifyIndex;
            subIndex = position;
            selectedExtValues.clear();
            extFilterApplied = false;
            filterTitleAdapter.setTitle(classifies.get(classifyIndex).getSub().get(subIndex).getName());
            presenter.loadInformation("0",20,classifies.get(classifyIndex).getId(),
                    classifies.get(classifyIndex).getSub().get(subIndex).getId(),page,20,null);
            hideFilters();
            loadingDialog.show();
        }
    }

    @Override
    public void selectExtValue(int position) {
        if (!loading && !AppUtils.isListEmpty(classifies)) {
            // Stores the pick for the open extension, then reloads page 1 with parameters for
            // every extension chosen so far.
            selectedExtValues.put(extIndex, position);
            page = 1;
            extFilterApplied = true;
            // categoryResult still holds the previous response, whose extension list supplies the
            // numbers and values for the parameters.
            presenter.loadInformation("0",20,classifies.get(classifyIndex).getId(),
                    classifies.get(classifyIndex).getSub().get(subIndex).getId(),1,20,
                    presenter.buildExtParams(categoryResult,selectedExtValues));
            hideFilters();
            loadingDialog.show();
        }
    }

    @Override
    public void toggleFilterLayout() {
        // Ignored while a request is out.
        if (!loading) {
            View fl = findViewById(R.id.layout_filter);
            fl.setVisibility(fl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideFilters() {
        findViewById(R.id.layout_filter).setVisibility(View.GONE);
        cateExtView.setVisibility(View.GONE);
    }

    /**
     * Adds the given pixels above every item except adapter position 0, so gaps appear only
     * between items; a view with no adapter position (-1) also gets the gap.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration{

        private int spacing;

        SpacingDecoration(int spacing){
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = spacing;
            }
        }
    }


}
