/*
 * Shows the signed-in user's QR code, avatar, nickname and biuId. The QR bitmap encodes a download
 * page URL that carries the user's biuId as client_code. The user is read from UserManager once;
 * no null check is made.
 */
package com.zenvavik.app.user.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJQRUtil;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJCircleImageView;

public class UserQrcodeActivity extends BJBaseActivity {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        TextView textView = ((TextView) mToolbar.findViewById(R.id.tv_back_title));
        textView.setText(R.string.app_title_my);
        BJCircleImageView ivAvatar= (BJCircleImageView) findViewById(R.id.iv_avatar);
        ImageView ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        TextView tvNickName = (TextView) findViewById(R.id.tv_username);
        TextView tvBiuId = (TextView) findViewById(R.id.tv_biuid);
        User user = UserManager.getInstance().getUser();
        // The biuId is appended as the client_code query value, so each user gets a distinct code.
        Bitmap qrcode = BJQRUtil.createQRImage("http://shop.app.example/download/index.html?client_code="+user.getBiuId(), null, false);
        ivQrcode.setImageBitmap(qrcode);
        if(!BJUtils.isEmpty(user.getAvatar())){
            BJImageLoader.getInstance().display(user.getAvatar(),ivAvatar);
        }else{
            // INVISIBLE rather than GONE keeps the avatar's space, so the layout does not shift
            // when no avatar is set.
            ivAvatar.setVisibility(View.INVISIBLE);
        }
        tvNickName.setText(UserManager.getInstance().getUser().getNickname());
        tvBiuId.setText(BJUtils.formatParams(getResources().getString(R.string.py_bujionghao),UserManager.getInstance().getUser().getBiuId()));
    }

    @Override protected int setLayout() {
        return R.layout.activity_user_qrcode;
    }

    @Override protected int setTitle() {
        return R.string.user_qrcode;
    }
}
