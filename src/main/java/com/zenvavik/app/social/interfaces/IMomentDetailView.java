/*
 * Callback for a detail screen that receives one moment fetched by its number.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.bean.social.Moment;

public interface IMomentDetailView {

    void getMomentByNoSuccess(Moment moment);

}
