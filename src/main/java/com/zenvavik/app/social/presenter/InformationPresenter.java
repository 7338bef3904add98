/*
 * Runs the information screens' data requests along two independent paths, chosen by the
 * constructor used. An InformationView instance uses InformationRequester for classifies and paged
 * results. An IInformationView instance uses SocialModel for classify lists, category extras and
 * moments. Each instance fills only its own path's fields, so calling a method from the other path
 * reaches a null field. Both paths can turn selected category attributes into "extno=value"
 * strings for a later results request.
 */
package com.zenvavik.app.social.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvavik.app.bean.social.BaseInformation;
import com.zenvavik.app.bean.social.CategoryExtPv;
import com.zenvavik.app.bean.social.CategoryValue;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.information.InformationRequester;
import com.zenvavik.app.information.bean.CategoryResponse;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.information.view.InformationView;
import com.zenvavik.app.social.SocialModel;
import com.zenvavik.app.social.interfaces.IInformationView;
import com.zenvavik.app.social.interfaces.OnClassifyListListener;
import com.zenvavik.app.social.interfaces.OnExtraListListener;
import com.zenvavik.app.social.interfaces.OnMomentWithCateListener;
import com.zenvavik.lib.utils.BJUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationPresenter {

    /**
     * Context, socialModel and informationView are set only by the IInformationView constructor
     * and stay null when the InformationView constructor is used.
     */
    private Context mContext;
    private SocialModel socialModel;
    private IInformationView informationView;
    // the information screen (InformationActivity) and its requests of the new client
    private InformationView view;
    /**
     * Set only together with view by the second constructor, so loadClassifies and loadInformation
     * need an instance built that way.
     */
    private InformationRequester requester;

    /**
     * informationView must really be a Fragment, or the cast throws ClassCastException;
     * getContext() is null while the fragment is detached, and that null would reach SocialModel.
     */
    public InformationPresenter(IInformationView informationView) {
        this.informationView = informationView;
        mContext = ((Fragment) informationView).getContext();
        socialModel = new SocialModel(mContext);
    }

    /**
     * view must itself be a Context, usually the activity, because the requester is built from the
     * same object.
     */
    public InformationPresenter(InformationView view) {
        this.view = view;
        requester = new InformationRequester((Context) view);
    }

    /**
     * Only success reaches the screen: showClassifies gets the list as returned, while a failure
     * leaves the screen unchanged.
     */
    public void loadClassifies() {
        requester.loadCategories(new ResultCallback<List<InformationClassify>>() {
            @Override
            public void onSuccess(List<InformationClassify> result) {
                view.showClassifies(result);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Every argument passes unchanged to loadInformations, and the response decides the view call:
     * a result goes to showResult and a failure to showError.
     */
    public void loadInformation(String nearby, int range, int classifyId, int subId, int page, int pageSize, ArrayList<String> parameters) {
        requester.loadInformations(nearby, range, classifyId, subId, page, pageSize, parameters, new ResultCallback<CategoryResponse>() {
            @Override
            public void onSuccess(CategoryResponse response) {
                view.showResult(response);
            }

            @Override
            public void onFailure(String error) {
                view.showError();
            }
        });
    }

    /**
     * Keys index categoryExtList, values index that dimension's values; each pair gives "extno=value".
     */
    public ArrayList<String> buildExtParams(CategoryResponse response, HashMap<Integer, Integer> selectExtValues) {
        // Strings come out in HashMap iteration order, not selection order, and an empty map gives
        // an empty list. For example, {0→3} reads dimension 0 of categoryExtList and the fourth
        // entry of its values.
        ArrayList<String> params = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : selectExtValues.entrySet()) {
            // A key outside categoryExtList, or a value outside that dimension's values, throws
            // IndexOutOfBoundsException instead of being skipped.
            CategoryExtPv ext = response.getCategoryResult().getCategoryExtList().get(entry.getKey());
            params.add(BJUtils.formatParams(ext.getExtno(), "=", ext.getValues().get(entry.getValue()).getValue()));
        }
        return params;
    }

    /**
     * 获取信息分类
     */
    public void getClassifyList() {

        // A successful list is forwarded untouched to the fragment.
        socialModel.getClassifyList(new OnClassifyListListener() {
            @Override
            public void getClassifyListSuccess(List<InformationClassify> classifyList) {
                informationView.getClassifyListSuccess(classifyList);
            }

            @Override
            public void getClassifyListFailed(String message) {
            }
        });

    }

    /**
     * 获取二级分类的扩展属性
     *
     * @param subCateId
     */
    public void getCateExtraList(int subCateId) {

        socialModel.getCateExtraList(subCateId, new OnExtraListListener() {
            @Override
            public void getExtraListSuccess(List<CategoryExtPv> categoryExtPvs) {

            }

            @Override
            public void getExtraListFailed(String message) {

            }
        });

    }

    /**
     * 获取分类信息列表（带分类属性）
     * @param beginNo
     * @param limit
     * @param cate
     * @param subCate
     * @param curPage
     * @param pageSize
     * @param cateProps
     */
    public void getMomentWithCate(String beginNo, int limit, int cate, int subCate, int curPage, int pageSize, ArrayList<String> cateProps) {

        // The page, filter and cateProps arguments are passed through unchanged, and the
        // BaseInformation received goes straight to the fragment.
        socialModel.getMomentWithCate(beginNo, limit, cate, subCate, curPage, pageSize, cateProps, new OnMomentWithCateListener() {
            @Override
            public void getMomentWithCateSuccess(BaseInformation baseInformation) {
                informationView.getMomentWithCateSuccess(baseInformation);
            }
        });
    }

    /**
     * 构造cate_props
     * @param baseInformation
     * @param extCates
     * @return
     */
    public ArrayList<String> buildCatePros(BaseInformation baseInformation, HashMap<Integer, Integer> extCates) {

        // Builds the same strings as buildExtParams, but against a BaseInformation. For example,
        // {2→0} gives dimension 2's extno with its first value.
        ArrayList<String> catePros = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : extCates.entrySet()) {
            Integer extCatesPosition = entry.getKey();
            Integer extValuesPostion = entry.getValue();
            // Each entry looks up the same dimension twice, once for extno and once for the chosen
            // value; an out-of-range position throws.
            int extno = baseInformation.getCategoryResult().getCategoryExtList().get(extCatesPosition).getExtno();
            String extvalue = baseInformation.getCategoryResult().getCategoryExtList().get(extCatesPosition).getValues().get(extValuesPostion).getValue();
            catePros.add(BJUtils.formatParams(extno, "=", extvalue));
        }
        return catePros;
    }
}
