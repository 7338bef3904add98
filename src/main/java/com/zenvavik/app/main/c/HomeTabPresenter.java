/*
 * Loads home tab data for a HomeTabView that must also be a Context. Each call builds its own
 * UserApi and passes successful results to the view, while failures never reach the view.
 */
package com.zenvavik.app.main.c;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.main.bean.HomeTab;
import com.zenvavik.app.util.AppUtils;

import java.util.List;

public class HomeTabPresenter {
    private HomeTabView view;

    public HomeTabPresenter(HomeTabView view) {
        this.view = view;
    }

    public void fetchHomeTabs() {
        UserApi api = new UserApi((Context) view);
        api.getHomeTabs(new ResultCallback<List<HomeTab>>() {
            @Override
            public void onSuccess(List<HomeTab> data) {
                view.onHomeTabs(data);
            }

            @Override
            public void onFailure(String message) {
                // The failure message only goes to AppUtils.isEmpty and its result is discarded,
                // so the view is not told.
                AppUtils.isEmpty(message);
            }
        });
    }

    /**
     * Issues UserApi.logout and calls onBannerLoaded on success; the success data is not forwarded
     * and failures are ignored.
     */
    public void fetchBanner() {
        UserApi api = new UserApi((Context) view);
        api.logout(new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                view.onBannerLoaded();
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public interface HomeTabView {
        void onHomeTabs(List<HomeTab> data);

        void onBannerLoaded();
    }
}
