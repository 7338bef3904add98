/*
 * Result callback for fetching a list of moments: the list on success, or an error description.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.Moment;

import java.util.List;

public interface OnMomentsListener {
    void getMomentSuccess(List<Moment> list);
    void getMomentsFailed(String errDesc);
}
