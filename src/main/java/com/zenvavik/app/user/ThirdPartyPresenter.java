/*
 * Links and unlinks third-party accounts for the account screen through UserModel. It also fetches
 * the list of accounts already linked. Each call passes UserModel a listener whose callbacks
 * report the result back to the view. The view also serves as the Context for the model and for
 * toasts.
 */
package com.zenvavik.app.user;

import android.content.Context;

import com.zenvavik.app.bean.user.ThirdPartyUser;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.user.interfaces.IAccountView;
import com.zenvavik.app.user.interfaces.OnThirdPartyInfoListener;
import com.zenvavik.lib.utils.BJToast;

import java.util.List;

public class ThirdPartyPresenter {
    private IAccountView accountView;
    private UserModel userModel;
    private Context mContext;

    public ThirdPartyPresenter(IAccountView accountView) {
        this.accountView = accountView;
        // The view must itself be a Context, such as an Activity, or this cast throws
        // ClassCastException. That same object then backs UserModel and every toast shown here.
        mContext = (Context) this.accountView;
        userModel = new UserModel(mContext);
    }

    public void getThirdPartyInfos() {
        userModel.getThirdPartyInfos(new OnThirdPartyInfoListener() {
            @Override
            public void getInfoSuccess(List<ThirdPartyUser> infos) {
                // The list from the model is handed to the view as received.
                accountView.getThirdPartyInfoSuccess(infos);
            }

            @Override
            public void getInfoFailed() {

            }
        });
    }

    public void bindThirdPartyId(String tpType, String uid, String nickname, String profileImg) {
        userModel.bindThirdPartyId(tpType, uid, nickname, profileImg, new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                accountView.bindThirdPartySuccess();
            }

            @Override
            public void doFaided(String message) {
                // On a failed bind the view is told first, then the model's message is shown as a
                // toast.
                accountView.bindThirdPartyFailed();
                BJToast.show(mContext, message);
            }

            @Override
            public void doError(String error) {

            }
        });
    }

    public void unbindThirdPartyId(String tpType) {
        userModel.unbindThirdPartyId(tpType, new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                // A fixed toast is shown before the view is updated; the model's message string is
                // not displayed.
                BJToast.show(mContext, "解绑成功");
                accountView.unbindThirdPartySuccess();
            }

            @Override
            public void doFaided(String message) {

            }

            @Override
            public void doError(String error) {

            }
        });
    }
}
