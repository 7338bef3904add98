/*
 * Turns account actions from an AuthView into UserApi requests and routes each asynchronous
 * success or failure to a matching view callback. Every method builds a fresh UserApi from the
 * view cast to Context, so the view must be a Context such as an Activity. Only the view is kept
 * as state, so the methods can be called in any order. Each method pairs one UserApi call with its
 * own success and failure callbacks.
 */
package com.zenvavik.app.main.c;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.main.bean.AuthInfo;

public class AuthPresenter {
    private AuthView view;

    public AuthPresenter(AuthView view) {
        this.view = view;
    }

    /**
     * Success passes the AuthInfo straight to onAuthInfo; failure goes to onBindFailed with the
     * server message.
     */
    public void fetchAuthInfo() {
        UserApi api = new UserApi((Context) view);
        api.getAuthInfo(new ResultCallback<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo data) {
                view.onAuthInfo(data);
            }

            @Override
            public void onFailure(String message) {
                view.onBindFailed(message);
            }
        });
    }

    /**
     * Forwards the four arguments unchanged to UserApi.loginThirdParty; on success the view only
     * hides its keyboard, and on failure onThirdPartyFailed gets the message.
     */
    public void bindThirdParty(int i, String s, String s2, String s3) {
        UserApi api = new UserApi((Context) view);
        api.loginThirdParty(i, s, s2, s3, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.hideKeyboard();
            }

            @Override
            public void onFailure(String message) {
                view.onThirdPartyFailed(message);
            }
        });
    }

    /**
     * Calls UserApi.changePassword with type and value; success triggers onAccountChanged and
     * failure triggers onError3 with the message.
     */
    public void bindAccount(String type, String value) {
        UserApi api = new UserApi((Context) view);
        api.changePassword(type, value, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onAccountChanged();
            }

            @Override
            public void onFailure(String message) {
                view.onError3(message);
            }
        });
    }

    /**
     * Passes oldpass, newpass and code in that order to UserApi.updatePhone; results go to
     * onUpdated, or to onUpdateFailed with the message.
     */
    public void updatePassword(String oldpass, String newpass, String code) {
        UserApi api = new UserApi((Context) view);
        api.updatePhone(oldpass, newpass, code, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onUpdated();
            }

            @Override
            public void onFailure(String message) {
                view.onUpdateFailed(message);
            }
        });
    }

    /**
     * Runs UserApi.checkThirdPartyBinding; onLogout fires only on success, and failure reuses
     * onThirdPartyFailed, the same callback that bindThirdParty uses.
     */
    public void logout() {
        UserApi api = new UserApi((Context) view);
        api.checkThirdPartyBinding(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onLogout();
            }

            @Override
            public void onFailure(String message) {
                view.onThirdPartyFailed(message);
            }
        });
    }

    /**
     * Sends vcode and s4 to UserApi.verifyPhoneCode; success calls onBound, and failure calls
     * onAccountFailed, which drops the server message.
     */
    public void changePhone(String vcode, String s4) {
        UserApi api = new UserApi((Context) view);
        api.verifyPhoneCode(vcode, s4, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onBound();
            }

            @Override
            public void onFailure(String message) {
                view.onAccountFailed();
            }
        });
    }

    /**
     * Implemented by the screen that owns the presenter, which must also be a Context because of
     * the casts above.
     */
    public interface AuthView {
        void onThirdPartyFailed(String message);

        void onAuthInfo(AuthInfo data);

        void onLogout();

        void onAccountFailed();

        void onBindFailed(String message);

        void onBound();

        void onUpdateFailed(String message);

        void onAccountChanged();

        void onError3(String message);

        void hideKeyboard();

        void onUpdated();
    }
}
