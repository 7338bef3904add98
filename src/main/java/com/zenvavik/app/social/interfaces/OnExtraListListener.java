/*
 * Result callback for a category's extra entries: the CategoryExtPv list, or an error text.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.CategoryExtPv;

import java.util.List;

public interface OnExtraListListener {

    void getExtraListSuccess(List<CategoryExtPv> list);
    void getExtraListFailed(String errDesc);

}
