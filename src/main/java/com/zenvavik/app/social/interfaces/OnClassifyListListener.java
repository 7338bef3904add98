/*
 * Result callback for loading the category list: the list on success, or an error description.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.information.bean.InformationClassify;

import java.util.List;

public interface OnClassifyListListener {

    void getClassifyListSuccess(List<InformationClassify> list);
    void getClassifyListFailed(String errDesc);

}
