/*
 * Presenter for a Fragment view that sends a phone verification or a four-field registerByPhone
 * call through UserApi and maps the results onto ThirdPartyView callbacks. The Fragment cast
 * supplies the Context, so the view must be an attached Fragment when either method runs.
 */
package com.zenvavik.app.main.c;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;

public class ThirdPartyPresenter {
    private ThirdPartyView view;

    public ThirdPartyPresenter(ThirdPartyView view) {
        this.view = view;
    }

    /**
     * verifyPhoneCode success calls onThirdPartyLoginSuccess; failure calls onLoginSuccess, and
     * the failure message is not passed on.
     */
    public void thirdPartyLogin(String phone, String vCode) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.verifyPhoneCode(phone, vCode, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onThirdPartyLoginSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onLoginSuccess();
            }
        });
    }

    /**
     * Forwards s1 to s4 in order to UserApi.registerByPhone; success calls onBindSuccess and
     * failure calls onError with the message.
     */
    public void thirdPartyBind(String s1, String s2, String s3, String s4) {
        Context ctx = ((Fragment) view).getContext();
        UserApi api = new UserApi(ctx);
        api.registerByPhone(s1, s2, s3, s4, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onBindSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onError(message);
            }
        });
    }

    public interface ThirdPartyView {
        void onThirdPartyLoginSuccess();

        void onLoginSuccess();

        void onError(String message);

        void onBindSuccess();
    }
}
