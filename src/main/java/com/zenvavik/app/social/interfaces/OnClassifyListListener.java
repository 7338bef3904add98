package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.InformationClassify;

import java.util.List;

/**
 * Result callback for loading the category list.
 */
public interface OnClassifyListListener {

    void getClassifyListSuccess(List<InformationClassify> list);
    void getClassifyListFailed(String errDesc);

}
