/*
 * Presenter for a fragment-based view that issues one of two UserApi account calls and reports
 * either outcome through the same two callbacks. The view is cast to Fragment to get its Context,
 * so it must be a Fragment, attached when a method is called, since Fragment.getContext returns
 * null once detached.
 */
package com.zenvavik.app.main.c;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;

public class BindPresenter {
    private BindView view;

    public BindPresenter(BindView view) {
        this.view = view;
    }

    /**
     * Calls UserApi.login with the flag set to false, unlike AppUpdater.autoLogin, which passes
     * true.
     */
    public void bindPhone(String username, String password) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.login(username, password, false, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onBindSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onError2(message);
            }
        });
    }

    /**
     * Forwards all four strings to UserApi.loginAnonymously; both methods share onBindSuccess and
     * onError2, so the view cannot tell which call finished.
     */
    public void bindEmail(String nickname, String password, String email, String phone) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.loginAnonymously(nickname, password, email, phone, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onBindSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onError2(message);
            }
        });
    }

    public interface BindView {
        void onBindSuccess();

        void onError2(String message);
    }
}
