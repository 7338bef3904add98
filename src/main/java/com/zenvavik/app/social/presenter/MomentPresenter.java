/*
 * Backs a Fragment-based moment list. It fetches moments through SocialModel and sends "up"
 * actions for single moments, returning each result to the fragment through IMomentView.
 */
package com.zenvavik.app.social.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.social.SocialModel;
import com.zenvavik.app.social.interfaces.IMomentView;
import com.zenvavik.app.social.interfaces.OnMomentsListener;

import java.util.List;

public class MomentPresenter {

    private IMomentView momentView;
    private Context mContext;
    private SocialModel socialModel;

    public MomentPresenter(IMomentView momentView) {
        // Casting to Fragment means the view must be a fragment, and it must be attached, since
        // getContext() is null before attachment.
        this.mContext = ((Fragment) momentView).getContext();
        this.momentView = momentView;
        socialModel = new SocialModel(mContext);
    }

    public void getMomentData() {
        // Sends the same fixed arguments on every call ("0" and 20, the others null), so repeated
        // calls repeat one identical request.
        socialModel.getMomentData(null, "0", 20, null, null, new OnMomentsListener() {
            @Override
            public void getMomentSuccess(List<Moment> momentList) {
                momentView.getMomentSuccess(momentList);
            }

            @Override
            public void getMomentsFailed(String message) {

            }
        });
    }

    /**
     * ivUp is final so the callback can hand the tapped icon back, letting the fragment update
     * that exact row.
     */
    public void upMoment(long momentsNo, final ImageView ivUp) {

        socialModel.upMoment(momentsNo, new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                momentView.upMomentSuccess(ivUp);
            }

            @Override
            public void doFaided(String message) {

            }

            @Override
            public void doError(String message) {

            }
        });
    }
}
