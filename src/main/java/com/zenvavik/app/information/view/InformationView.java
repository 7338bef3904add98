/*
 * Declares the calls between the information screen and its presenter: the shown presenter calls
 * showClassifies, showResult and showError, and the rest handle picks and panel visibility.
 */
package com.zenvavik.app.information.view;

import com.zenvavik.app.information.bean.CategoryResponse;
import com.zenvavik.app.information.bean.InformationClassify;

import java.util.List;

public interface InformationView {

    void showResult(CategoryResponse result);

    void showClassifies(List<InformationClassify> classifies);

    void toggleExtPanel(int position);

    void showError();

    void selectSubCate(int index);

    void selectExtValue(int index);

    void toggleFilterLayout();

    void hideFilters();

    void selectClassify(int index);
}
