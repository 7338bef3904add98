package com.zenvavik.app.social.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvavik.app.bean.social.BaseInformation;
import com.zenvavik.app.bean.social.CategoryExtPv;
import com.zenvavik.app.bean.social.CategoryValue;
import com.zenvavik.app.information.bean.InformationClassify;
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

    private Context mContext;
    private SocialModel socialModel;
    private IInformationView informationView;

    public InformationPresenter(IInformationView informationView) {
        this.informationView = informationView;
        // The view must be a support Fragment, otherwise this cast throws ClassCastException; the
        // model is built from that fragment's context.
        mContext = ((Fragment) informationView).getContext();
        socialModel = new SocialModel(mContext);
    }

    /**
     * 获取信息分类
     */
    public void getClassifyList() {

        // Only success reaches the view; a failure message is dropped, so the view gets no
        // callback on failure.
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

        // Only the success callback exists here, so no failure is reported to the view.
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

        ArrayList<String> catePros = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : extCates.entrySet()) {
            Integer extCatesPosition = entry.getKey();
            Integer extValuesPostion = entry.getValue();
            int extno = baseInformation.getCategoryResult().getCategoryExtList().get(extCatesPosition).getExtno();
            String extvalue = baseInformation.getCategoryResult().getCategoryExtList().get(extCatesPosition).getValues().get(extValuesPostion).getValue();
            catePros.add(BJUtils.formatParams(extno, "=", extvalue));
        }
        return catePros;
    }
}
