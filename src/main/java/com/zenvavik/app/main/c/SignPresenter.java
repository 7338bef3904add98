/*
 * Presenter for a Fragment view that runs a phone code check or a four-field resetPassword call
 * through UserApi and reports through SignView callbacks. The view is cast to Fragment for its
 * Context, so it must be an attached Fragment.
 */
package com.zenvavik.app.main.c;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;

public class SignPresenter {
    private SignView view;

    public SignPresenter(SignView view) {
        this.view = view;
    }

    /**
     * Calls verifyPhoneCode with phone and vCode; success calls onLoginSuccess while failure calls
     * onLoggedIn, and the failure message is dropped.
     */
    public void login(String phone, String vCode) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.verifyPhoneCode(phone, vCode, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onLoggedIn();
            }
        });
    }

    /**
     * Passes phone, vCode, s3 and s4 to UserApi.resetPassword; success calls onRegistered and
     * failure calls onError with the message.
     */
    public void register(String phone, String vCode, String s3, String s4) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.resetPassword(phone, vCode, s3, s4, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onRegistered();
            }

            @Override
            public void onFailure(String message) {
                view.onError(message);
            }
        });
    }

    public interface SignView {
        void onLoginSuccess();

        void onLoggedIn();

        void onError(String message);

        void onRegistered();
    }
}
