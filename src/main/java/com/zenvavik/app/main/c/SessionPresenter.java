/*
 * Issues three UserApi calls for a SessionView that must also be a Context. Successes are
 * forwarded to view callbacks, in two cases through a helper declared on the anonymous callback.
 * Failures of the first two calls are dropped, while the third reports onSessionFailed.
 */
package com.zenvavik.app.main.c;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;

public class SessionPresenter {
    private SessionView view;

    public SessionPresenter(SessionView view) {
        this.view = view;
    }

    public void checkSession() {
        UserApi api = new UserApi((Context) view);
        api.fetchSessionToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleCheckResult(data);
            }

            @Override
            public void onFailure(String message) {
            }

            // Ignores its data and always calls onSessionExpired, so every successful
            // fetchSessionToken reports an expired session.
            public void handleCheckResult(String data) {
                view.onSessionExpired();
            }
        });
    }

    public void refreshSession(String url) {
        UserApi api =new UserApi((Context) view);
        api.uploadAvatar(url, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleRefreshResult(data);
            }

            @Override
            public void onFailure(String message) {

            }

            // The string returned by uploadAvatar is forwarded unchanged to onSessionRefreshed.
            public void handleRefreshResult(String data) {
                view.onSessionRefreshed(data);
            }
        });
    }

    /**
     * Forwards s1, s2 and s3 to UserApi.updateProfile; success maps to onSessionValid and failure
     * to onSessionFailed without the message.
     */
    public void resetPassword(String s1, String s2, String s3) {
        UserApi api = new UserApi((Context) view);
        api.updateProfile(s1, s2, s3, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.onSessionValid();
            }

            @Override
            public void onFailure(String message) {
                view.onSessionFailed();
            }
        });
    }


    public interface SessionView {
        void onSessionValid();

        void onSessionRefreshed(String data);

        void onSessionFailed();

        void onSessionExpired();
    }
}
