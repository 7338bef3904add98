/*
 * Lets the user find another user by typed id or by a scanned QR code, and shows the user's own
 * quick-add QR code in a dialog. Each input is passed to FriendPresenter, and results come back
 * through the ISearchView callbacks below. A normal search fills a result panel whose click opens
 * either the friend detail screen or the stranger screen. A scan sets bSendVerifyDirect first, so
 * the next search result skips the panel and opens SendVerifyActivity directly. The QR dialog is
 * built on first use and reused after that.
 */
package com.zenvavik.app.friend.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.interfaces.ISearchView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJQRUtil;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zxing.activity.CaptureActivity;

/**
 * 添加好友界面
 */
public class SearchActivity extends BJBaseActivity implements View.OnClickListener, ISearchView {

    private FriendPresenter mFriendPresenter;

    private TextView tvNickname;

    private TextView tvSignature;

    private ImageView ivAvatar;
    private View vSearchResult;

    /**
     * Set to true only in parseQrCodeResult and never set back to false here, so every search
     * result after a scan, typed ones included, goes straight to SendVerifyActivity.
     */
    private boolean bSendVerifyDirect = false;

    /**
     * Created lazily by showQrCodeDialog and reused; the close button in its layout dismisses it
     * through onClick.
     */
    private DialogPlus dialog;

    private ViewHolder vhContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // Creates the presenter first so the listeners wired below can call it; its results return
        // through this activity's ISearchView methods.
        mFriendPresenter = new FriendPresenter((ISearchView) this);

        vSearchResult = findViewById(R.id.layout_userinfo);

        // mToolbar comes from the base class, and its action icon is used here as the scan button
        // that onClick handles under iv_action1.
        ImageView ivAction = (ImageView) mToolbar.findViewById(R.id.iv_action1);
        ivAction.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saomiao));
        ivAction.setOnClickListener(this);

        TextView tvBiuId = (TextView) findViewById(R.id.tv_biuid);
        // Shows the user's own id after the label text and a space, so others can search for it.
        tvBiuId.setText(BJUtils.formatParams(BJUtils.formatParams(getResources().getString(R.string.my_biu), " ",
                UserManager.getInstance().getUser().getBiuId())));

        EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and the enter key code; returning
                // false leaves the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == KeyEvent.KEYCODE_ENTER) {
                    String id = v.getText().toString();
                    mFriendPresenter.searchUser(id);
                }
                return false;
            }
        });

        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);

        Button btnOnekeyAddFriend = (Button) findViewById(R.id.btn_add_friend_quick);
        btnOnekeyAddFriend.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected int setTitle() {
        return R.string.search_friend;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only requests the code here; the dialog is shown later, when getMyQrcodeSuccess
            // receives it.
            case R.id.btn_add_friend_quick://生成快速添加好友的二维码
                mFriendPresenter.getMyQrcode();
                break;

            // This button exists only in the dialog layout and gets this listener in
            // showQrCodeDialog, so dialog has already been created when this case runs.
            case R.id.btn_close:
                dialog.dismiss();
                break;

            case R.id.iv_action1:
                // Request code 1 is passed, but onActivityResult looks only at the result code.
                startActivityForResult(new Intent(SearchActivity.this, CaptureActivity.class), 1);
                break;
        }
    }

    @Override
    public void searchUserSuccess(final Friend friend) {
        // Scan-started searches go straight to the request screen, passing the whole Friend as the
        // "user" extra that SendVerifyActivity reads.
        if (bSendVerifyDirect) {
            Intent intent = new Intent(SearchActivity.this, SendVerifyActivity.class);
            intent.putExtra("user", friend);
            startActivity(intent);
            return;
        }
        tvNickname.setText(friend.getNickname());
        tvSignature.setText(friend.getSignature());
        // For the user's own id, a toast is shown and the method returns before the panel is made
        // visible or given a new click handler.
        if (friend.getBiuId().equals(UserManager.getInstance().getUser().getBiuId())) {
            BJToast.show(this, getResources().getString(R.string.user_is_user));
            return;
        }

        // With no avatar URL, no load is started, so the image view keeps whatever it showed
        // before.
        if (friend.getAvatar() != null) {
            BJImageLoader.getInstance().display(friend.getAvatar(), ivAvatar);
        }
        vSearchResult.setVisibility(View.VISIBLE);
        // The listener is replaced on every successful search, so a click always acts on the
        // latest result.
        vSearchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取好友关系
                boolean isFriend = FriendManager.getInstance().isFriend(SearchActivity.this, friend.getUserId());
                // Friends open the detail screen by user id; anyone else opens the stranger screen
                // with the whole Friend object.
                if (isFriend) {
                    Intent intent = new Intent(SearchActivity.this, FriendDetailActivity.class);
                    intent.putExtra("friendUserId", friend.getUserId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchActivity.this, StangerActivity.class);
                    intent.putExtra("user", friend);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scan leaves the screen unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                String result = data.getStringExtra("result");
                parseQrCodeResult(result);
                break;
        }
    }

    /**
     * A scanned text holding "quick" and a colon is read as "quick:<code>", the form built in
     * getMyQrcodeSuccess, and the part after the first colon is sent to makeFriendByQrCode. Any
     * other text is searched as a user id, and if it holds "client_code" the part after the first
     * '=' is used, e.g. "client_code=123" gives "123".
     */
    private void parseQrCodeResult(String result) {
        // split takes the text between the first and second colon, e.g. "quick:a:b" yields only
        // "a".
        if (result.contains("quick") && result.contains(":")) {
            String quickQrCode = result.split(":")[1];
            mFriendPresenter.makeFriendByQrCode(quickQrCode);
        } else {
            String s = result;
            if (result.contains("client_code"))
                s = result.split("=")[1];
            // The flag must be set before searchUser so the callback takes the direct path to
            // SendVerifyActivity.
            bSendVerifyDirect = true;
            mFriendPresenter.searchUser(s);
        }
    }

    @Override
    public void searchUserFailed(String error) {
        BJToast.show(this, error);
    }

    @Override
    public void getMyQrcodeSuccess(String qrCode) {
        // The "quick:" prefix is what parseQrCodeResult looks for when this code is later scanned.
        showQrCodeDialog("quick:" + qrCode);
    }

    private void showQrCodeDialog(String qrCode) {
        // The dialog is built only once, with its content width set to 320 dp converted to pixels.
        if (dialog == null) {
            vhContent = new ViewHolder(R.layout.dialog_quick_qrcode);
            dialog = DialogPlus.newDialog(this)
                    .setContentHolder(vhContent)
                    .setGravity(Gravity.CENTER)
                    .setPadding(0, 0, 0, 0)
                    .setContentWidth(BJUtils.dip2px(this, 320))
                    .create();
        }

        // The views are looked up again on every call and the close listener is attached again;
        // only the QR image changes from one call to the next.
        ImageView ivQrCode = (ImageView) vhContent.getInflatedView().findViewById(R.id.iv_qrcode);
        Button btnClose = (Button) vhContent.getInflatedView().findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        // A new bitmap is made from the given text each time the dialog is shown.
        Bitmap qrcode = BJQRUtil.createQRImage(qrCode, null, false);
        ivQrCode.setImageBitmap(qrcode);
        dialog.show();
    }

    /**
     * A failure shows no message, and the dialog is not opened.
     */
    @Override
    public void getMyQrcodeFailed(String error) {

    }

    @Override
    public void makeFriendByQrCodeSuccess() {
        BJToast.show(this, getResources().getString(R.string.make_firend_success));
    }
}
