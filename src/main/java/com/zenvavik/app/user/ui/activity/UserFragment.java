/*
 * Shows the current user's avatar, nickname, Biu ID and level icon, plus rows that open the
 * user-info, level, wallet and settings screens. init binds the views and listeners only when
 * UserManager has a user. The fragment registers with EventBus in onCreate and redraws on each
 * UserInfoUpdate, such as the one SettingEditActivity posts after an edit. onActivityResult shows
 * the result string of an OK result as a toast.
 */
package com.zenvavik.app.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.UserInfoUpdate;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.wallet.ui.MyWalletActivity;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BJBaseFragment {


    private ImageView ivAvatar;
    private TextView tvUserId;
    private TextView tvUserName;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists; events that arrive then are ignored by the
        // mRootview check in onUpdateUserInfo.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-fetches the current user and redraws. If init ran without a user, init binds and draws
     * the views.
     */
    @Subscribe
    public void onUpdateUserInfo(UserInfoUpdate event) {
        user = UserManager.getInstance().getUser();
        // mRootview is null until the view has been created, so there is nothing to draw into yet.
        if (user == null || mRootview == null) {
            return;
        }
        // tvUserName is assigned only inside init's user branch, so null here means the views were
        // never bound.
        if (tvUserName == null) {
            init();
            return;
        }

        BJImageLoader.getInstance().display(user.getAvatar(), ivAvatar);
        tvUserName.setText(user.getNickname());
        tvUserId.setText(BJUtils.formatParams(getResources().getString(R.string.py_bujionghao), ":", "  ", user.getBiuId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mRootview comes from the base class's onCreateView; this override only sets the toolbar
        // title.
        tvTitle.setText(getResources().getString(R.string.app_title_my));
        return mRootview;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_user;
    }

    @Override
    protected void init() {
        user = UserManager.getInstance().getUser();
        // Without a user nothing is bound or wired; onUpdateUserInfo later runs init again once a
        // user exists.
        if (user != null) {
            ImageView ivUserLevel = (ImageView) mRootview.findViewById(R.id.iv_userlevel);
            tvUserName = (TextView) mRootview.findViewById(R.id.tv_username);
            tvUserId = (TextView) mRootview.findViewById(R.id.tv_userid);
            ivAvatar = (ImageView) mRootview.findViewById(R.id.iv_user_avatar);

            View vUserInfo = mRootview.findViewById(R.id.layout_userinfo);
            View vLevel = mRootview.findViewById(R.id.layout_level);
            View vWallet = mRootview.findViewById(R.id.layout_wallet);
            View vSetting = mRootview.findViewById(R.id.layout_setting);

            vUserInfo.setOnClickListener(v -> {
                jumpingActivity(UserInfoActivity.class);
            });

            vLevel.setOnClickListener(v -> {
                jumpingActivity(MyLevelActivity.class);
            });

            vWallet.setOnClickListener(v -> {
                jumpingActivity(MyWalletActivity.class);
            });
            vSetting.setOnClickListener(v -> {
                jumpingActivity(SettingActivity.class);
            });
            tvUserName.setText(user.getNickname());
            tvUserName.setIncludeFontPadding(false);
            Resources resources = getResources();
            int[] userLevel = {R.mipmap.level1, R.mipmap.level2, R.mipmap.level3,
                    R.mipmap.level4, R.mipmap.level5, R.mipmap.level6, R.mipmap.level7};
            // grade must be 1 to 7: grade 3 gives index 2, which is level3, and a value outside
            // that range throws ArrayIndexOutOfBoundsException.
            ivUserLevel.setImageDrawable(resources.getDrawable(userLevel[user.getGrade() - 1]));
            tvUserId.setText(BJUtils.formatParams(getResources().getString(R.string.py_bujionghao), ":", "  ", user.getBiuId()));
            BJImageLoader.getInstance().display(user.getAvatar(), ivAvatar);
        }
    }


    /**
     * Starts the target with no extras and no request code.
     */
    private void jumpingActivity(Class activity ) {
        Intent intent = new Intent(getContext(), activity);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理扫码结果（在界面上显示）
         */
        if (resultCode == Activity.RESULT_OK) {
            // Results with any other code are ignored.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            BJToast.show(getContext(), scanResult);
        }
    }
}
