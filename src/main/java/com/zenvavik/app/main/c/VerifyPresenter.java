/*
 * Sends one string to UserApi.submitFeedback for a VerifyView that must also be a Context, and
 * calls onCodeSent only on success.
 */
package com.zenvavik.app.main.c;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;

public class VerifyPresenter {
    private VerifyView view;

    public VerifyPresenter(VerifyView view) {
        this.view = view;
    }

    public void sendVerifyCode(String vCode) {
        UserApi api = new UserApi((Context) view);
        api.submitFeedback(vCode, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onCodeSent();
            }

            // A failure produces no callback, so the view hears nothing when the request fails.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    public interface VerifyView {
        void onCodeSent();
    }
}
