/*
 * Callbacks for a moment list screen: list load success or failure, plus up results reported
 * against the tapped ImageView, one of them with its moment.
 */
package com.zenvavik.app.social.interfaces;

import android.widget.ImageView;

import com.zenvavik.app.bean.social.Moment;

import java.util.List;

public interface IMomentView {
    void getMomentSuccess(List<Moment> list);
    void getMomentFailed();

    void upMomentSuccess(ImageView ivUp);
    void upMomentCallback(ImageView imageView, Moment moment);
}
