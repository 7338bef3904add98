/*
 * Callbacks for a screen showing information categories and their extra options: toggling layouts,
 * passing selected indexes, and receiving loaded category lists and category-filtered moments.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.BaseInformation;
import com.zenvavik.app.information.bean.InformationClassify;

import java.util.List;

public interface IInformationView {

    void showCateLayout();
    void hideAll();

    void showExtPv(int catePvIndex);
    void selectCateExtPvCallback(int pvIndex);

    void subCateChangeCallback(int cateIndex);
    void selectSubCateCallback(int cateIndex);

    void getClassifyListSuccess(List<InformationClassify> list);
    void getMomentWithCateSuccess(BaseInformation baseInformation);

}
