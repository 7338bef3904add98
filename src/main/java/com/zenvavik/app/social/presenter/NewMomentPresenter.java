/*
 * Sends a new moment's text and photo paths to SocialModel for release. The screen object must
 * itself be a Context, because the constructor casts it to build the model.
 */
package com.zenvavik.app.social.presenter;

import android.content.Context;

import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.social.SocialModel;
import com.zenvavik.app.social.interfaces.INewMomentView;

import java.util.List;

public class NewMomentPresenter {

    private Context mContext;
    private INewMomentView newMomentView;
    private SocialModel socialModel;

    public NewMomentPresenter(INewMomentView newMomentView) {
        this.mContext = (Context) newMomentView;
        this.newMomentView = newMomentView;
        socialModel = new SocialModel(mContext);
    }

    /**
     * pickPhotos holds local file paths and is passed by reference along with text, unchanged.
     */
    public void releaseMoment(String text, List<String> pickPhotos) {

        socialModel.releaseMoment(text, pickPhotos, new OnModelListener() {
            @Override
            public void doSuccess(String message) {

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
