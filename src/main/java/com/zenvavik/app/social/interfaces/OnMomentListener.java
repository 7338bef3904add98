/*
 * Result callback for fetching one moment: the moment, or an error description.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.Moment;

public interface OnMomentListener {
    void getMomentSuccess(Moment moment);
    void getMomentsFailed(String errDesc);
}
