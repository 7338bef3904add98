/*
 * Profile screen that shows the current user's nickname, sex and avatar and lets each be changed
 * through a SessionPresenter. Nickname and sex edits pass their value straight to
 * presenter.resetPassword. Picking an avatar compresses it into photoPath and starts a session
 * round-trip: checkSession, then refreshSession with that path when the session is expired, then
 * resetPassword with the returned message. A successful result shows a toast and reloads the
 * displayed info from UserManager.
 */
package com.zenvavik.app.main.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.common.helper.ImageLoader;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.main.c.SessionPresenter;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.ImageUtils;
import com.ui.dialog.CustomDialog;
import com.ui.dialog.DialogLayout;

import java.util.List;

/**
 * user infomation edit page
 *
 *
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, SessionPresenter.SessionView {

    private TextView nicknameView;
    private TextView sexView;
    private ImageView avatarView;
    private SessionPresenter presenter;
    private CustomDialog editDialog;
    private DialogLayout editDialogView;

    /**
     * Avatar URL last loaded into avatarView; lets refreshUserInfo skip reloading when the user's
     * avatar is unchanged.
     */
    private String avatarUrl;
    private final int mode = 1;
    /**
     * Compressed image chosen in pickAvatar, kept until onSessionExpired hands it to
     * refreshSession.
     */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        sexView = (TextView) findViewById(R.id.tv_sex);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(R.id.layout_avatar).setOnClickListener(this);

        // Runs before the presenter is created, so it reads only UserManager and must not use the
        // presenter.
        refreshUserInfo();

        presenter = new SessionPresenter(this);
    }

    private void refreshUserInfo() {
        User currentUser = UserManager.getInstance().getCurrentUser();
        nicknameView.setText(currentUser.getNickname());
        sexView.setText(String.valueOf(currentUser.getSex()).equals("1")? "" : "");
        
        // Loads on the first call, while avatarUrl is still empty, or when the stored avatar
        // differs; otherwise the current image stays.
        if (AppUtils.isEmpty(avatarUrl) || !avatarUrl.equals(currentUser.getAvatar())) {
            ImageLoader.load(currentUser.getAvatar(), avatarView, this);
            avatarUrl = currentUser.getAvatar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_avatar:
                pickAvatar();
                break;
            case R.id.layout_nickname:
                showNicknameDialog();
                break;
            case R.id.layout_sex:
                saveSex();
                break;
            // tv_cancel and tv_ok belong to the nickname dialog, which registers this activity as
            // their listener.
            case R.id.tv_cancel:
                editDialog.dismiss();
                break;
            case R.id.tv_ok:
                saveNickname();
                // The value is read before dismissing, because saveNickname looks the input up
                // through editDialogView.
                editDialog.dismiss();
                break;
        }
    }

    /**
     * show nickname edit dialog
     */
    private void showNicknameDialog() {
        // A fresh dialog and layout are built on each call, so editDialogView always points at the
        // input of the dialog being shown.
        editDialogView = new DialogLayout(R.layout.dialog_edit_name);
        editDialog = CustomDialog.with(this)
                .setLayout(editDialogView)
                .setGravity((Gravity.CENTER))
                .setMargins(0, 0, 0, 0)
                .setCancelable(true)
                .setBackground(R.drawable.white_corner_bg)
                .build();

        editDialogView.getView().findViewById(R.id.tv_cancel).setOnClickListener(this);
        editDialogView.getView().findViewById(R.id.tv_ok).setOnClickListener(this);
        editDialog.show();
    }

    /**
     * save nickname after edit
     */
    private void saveNickname() {
        TextView editText = (TextView) editDialogView.getView().findViewById(R.id.et_content);
        String nickName = editText.getText().toString();
        // Only the second argument is set, carrying the new nickname.
        presenter.resetPassword(null,nickName,null);
    }

    /**
     * pick avatar
     */
    private void pickAvatar() {
        GalleryFinal.openGallerySingle(1, new FunctionConfig.Builder().setMutiSelectMaxSize(1).setEnableCrop(false).setEnableCamera(true).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // A null or empty selection does nothing; otherwise only the first photo is used.
                if (resultList != null && resultList.size() != 0) {
                    Log.e("",resultList.get(0).getPhotoPath());
                    // The compressed path, not the picked original, is what later reaches
                    // refreshSession.
                    photoPath = ImageUtils.compressImage(resultList.get(0).getPhotoPath(),3);
                    presenter.checkSession();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    /**
     * save sex after edit
     */
    private void saveSex() {
        String sex = sexView.getText().toString();
        presenter.resetPassword(null,null,sex.equals("")? "2" : "1");
    }

    @Override
    public void onSessionRefreshed(String msg) {
        // The message from the refresh fills the first argument of resetPassword, the slot that
        // the nickname and sex edits leave null.
        presenter.resetPassword(msg,null,null);
    }

    @Override
    public void onSessionValid() {
        AppUtils.showToast(this,"");
        // Reloads the text from UserManager; the avatar is fetched again only if its URL changed.
        refreshUserInfo();
    }

    @Override
    public void onSessionFailed() {

    }

    @Override
    public void onSessionExpired() {
        // Passes the avatar picked earlier; photoPath stays null if no photo has been picked in
        // this activity.
        presenter.refreshSession(photoPath);
    }
}
