/*
 * Callback for category-filtered moments; its single method carries the BaseInformation result.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.BaseInformation;

public interface OnMomentWithCateListener {

    void getMomentWithCateSuccess(BaseInformation baseInformation);

}
