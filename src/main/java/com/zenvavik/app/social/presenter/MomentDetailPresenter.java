/*
 * Fetches a single moment by its number through SocialModel and hands the fresh copy back to the
 * detail screen. The screen object must also be a Context, because the constructor casts it to one
 * to build the model.
 */
package com.zenvavik.app.social.presenter;

import android.content.Context;

import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.social.SocialModel;
import com.zenvavik.app.social.interfaces.IMomentDetailView;
import com.zenvavik.app.social.interfaces.OnMomentListener;

public class MomentDetailPresenter {

    private Context mContext;
    private IMomentDetailView momentDetailView;
    private SocialModel socialModel;

    public MomentDetailPresenter(IMomentDetailView momentDetailView) {
        this.momentDetailView = momentDetailView;
        this.mContext = (Context) momentDetailView;
        socialModel = new SocialModel(mContext);
    }


    /**
     * momentsNo is passed on unchanged, and a successful Moment goes to getMomentByNoSuccess.
     */
    public void getMomentByNo(long momentsNo) {

        socialModel.getMomentByNo(momentsNo, new OnMomentListener() {
            @Override
            public void getMomentSuccess(Moment moment) {
                momentDetailView.getMomentByNoSuccess(moment);
            }

            @Override
            public void getMomentsFailed(String message) {

            }
        });
    }


}
