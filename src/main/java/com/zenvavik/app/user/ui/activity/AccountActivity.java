/*
 * Shows the signed-in user's account screen: the user id, the phone number, and whether QQ, WeChat
 * and Sina Weibo accounts are bound. On create it reads the cached user from UserManager, sends
 * the id, phone and change-code rows to SettingEditActivity with codes 1 to 3, and asks
 * ThirdPartyPresenter for the bound accounts, whose callback fills infos and redraws the icons.
 * Tapping an unbound platform starts ShareSDK authorization, and onComplete hands that platform's
 * user data to the presenter to bind it. Tapping a bound platform goes through checkBind to unbind
 * it. readyToPlay holds the type code of the last tapped platform, and the bind and unbind success
 * callbacks read it to patch infos locally.
 */
package com.zenvavik.app.user.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.ThirdPartyUser;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ThirdPartyPresenter;
import com.zenvavik.app.user.interfaces.IAccountView;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 个人账户管理
 */
public class AccountActivity extends BJBaseActivity implements IAccountView,View.OnClickListener
        ,PlatformActionListener {

    /**
     * Request code used to open SettingEditActivity; onActivityResult checks only the result code,
     * not this value.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Bound third-party accounts. Null until a fetch or a bind succeeds, then patched in place by
     * the bind and unbind callbacks.
     */
    private List<ThirdPartyUser> infos;

    private User user;
    private ThirdPartyPresenter mThirdPartyPresenter;

    private TextView tv_bujionghao;
    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvSina;

    private TextView tvQQStatus;
    private TextView tvWeChatStatus;
    private TextView tvSinaStatus;

    private TextView tv_PhoneNumber;
    private ImageView ivRightArrow;
    /**
     * True once the user has modified the id; while true the id row only shows a toast and its
     * arrow is hidden.
     */
    private Boolean isFirst;
    /**
     * Set when WeChat authorization starts, so that onResume can close the loading dialog when the
     * user comes back to this screen.
     */
    private boolean isStartWechat = false;
    private BJLoadingDialog loadingDialog;
    /**
     * Type code of the platform tapped last in onClick ("6", "2" or "1"), read later by
     * bindThirdPartySuccess and unbindThirdPartySuccess.
     */
    private String readyToPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        user = UserManager.getInstance().getUser();
        // Cached here, so later clicks on the id row use this value until onActivityResult reloads
        // it.
        isFirst = user.getModifiedBiuId();

        TextView tvSetCode = (TextView) findViewById(R.id.tv_set_code);
        tv_PhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        tv_PhoneNumber.setText(user.getPhone());
        ((TextView) mToolbar.findViewById(R.id.tv_back_title)).setText(R.string.set);

        tv_bujionghao = (TextView) findViewById(R.id.tv_bujionghao);
        tv_bujionghao.setText(user.getBiuId());
        ivRightArrow = (ImageView) findViewById(R.id.right_arrow);
        findViewById(R.id.layout_bujionghao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id can be edited only while it has not been modified yet; after that the row
                // only shows the no_edit toast.
                if(!isFirst){
                    toSettingEdit(1);
                } else {
                    BJToast.show(AccountActivity.this,getResources().getString(R.string.no_edit));
                }
            }
        });
        findViewById(R.id.layout_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingEdit(2);
            }
        });
        findViewById(R.id.layout_change_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingEdit(3);
            }
        });

        mThirdPartyPresenter = new ThirdPartyPresenter(this);
        mThirdPartyPresenter.getThirdPartyInfos();

        findViewById(R.id.layout_bind_qq).setOnClickListener(this);
        View view_wechat = findViewById(R.id.layout_bind_wechat);
        // The WeChat row gets a click listener and is made visible only when WeChat is installed;
        // otherwise it keeps its layout visibility and stays unclickable.
        if (BJUtils.checkWechatInstall(this)) {
            view_wechat.setOnClickListener(this);
            view_wechat.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.layout_bind_sina).setOnClickListener(this);

        if(user.getAutoGenFlag()||user.getRegInfoTrace()!=4){
            tvSetCode.setText(R.string.set_code);
        }
        ivRightArrow.setVisibility(isFirst ?View.GONE:View.VISIBLE);

        tvQQ = (TextView) findViewById(R.id.tv_qq_account);
        tvQQStatus = (TextView) findViewById(R.id.tv_qq_status);
        tvWeChat = (TextView) findViewById(R.id.tv_wechat_account);
        tvWeChatStatus = (TextView) findViewById(R.id.tv_wechat_statue);
        tvSina = (TextView) findViewById(R.id.tv_sina_account);
        tvSinaStatus = (TextView) findViewById(R.id.tv_sina_status);

        // A single dialog is shared by all three platforms. It is shown when authorization starts
        // and closed by the bind callbacks, onError, onCancel, or onResume after WeChat.
        loadingDialog = new BJLoadingDialog(this,"",false);
    }

    /**
     * The account_code extra tells SettingEditActivity which row was tapped: 1 for the id row, 2
     * for the phone row, 3 for the change-code row.
     */
    private void toSettingEdit(int account_code) {
        Intent intent = new Intent(this,SettingEditActivity.class);
        intent.putExtra("account_code",account_code);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 reloads the user and refreshes the phone, id and arrow; any other
        // code leaves the screen as it is. The arrow is hidden here but never shown again.
        if(resultCode== 5){
            user = UserManager.getInstance().getUser();
            tv_PhoneNumber.setText(user.getPhone());
            isFirst = user.getModifiedBiuId();
            if(isFirst)
                ivRightArrow.setVisibility(View.GONE);
            tv_bujionghao.setText(user.getBiuId());
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_account;
    }

    @Override
    protected int setTitle() {
        return R.string.goup_manager;
    }


    @Override
    public void getThirdPartyInfoSuccess(List<ThirdPartyUser> infos) {
        this.infos = infos;
        showThirdPartyInfos();
    }

    private void showThirdPartyInfos() {
        // The type codes match the mapping in onComplete: 6 is QQ, 2 is WeChat, 1 is Sina Weibo.
        // Each platform's icon and status text are chosen independently from the same list.
        boolean isQQbind = hasBindThirdParty(infos, "6");
        boolean isWechatbind = hasBindThirdParty(infos,"2");        //微信绑定
        boolean isSinabind = hasBindThirdParty(infos,"1");        //微博绑定

        Drawable qq_icon = getResources().getDrawable(isQQbind ? R.mipmap.bind_qq : R.mipmap.unbind_qq);
        String qq_status = getResources().getString(isQQbind ? R.string.bind : R.string.unbind);
        tvQQ.setCompoundDrawablesWithIntrinsicBounds(qq_icon, null, null, null);
        tvQQStatus.setText(qq_status);

        Drawable wechat_icon = getResources().getDrawable(isWechatbind ? R.mipmap.bind_weixin : R.mipmap.unbind_weixin);
        String wechat_status = getResources().getString(isWechatbind ? R.string.bind : R.string.unbind);
        tvWeChat.setCompoundDrawablesWithIntrinsicBounds(wechat_icon, null, null, null);
        tvWeChatStatus.setText(wechat_status);

        Drawable sina_icon = getResources().getDrawable(isSinabind ? R.mipmap.bind_weibo : R.mipmap.unbind_weibo);
        String sina_status = getResources().getString(isSinabind ? R.string.bind : R.string.unbind);
        tvSina.setCompoundDrawablesWithIntrinsicBounds(sina_icon, null, null, null);
        tvSinaStatus.setText(sina_status);
    }
    /**
     * 判断第三方用户是否已经绑定
     */
    private boolean hasBindThirdParty(List<ThirdPartyUser> infos,String platType) {
        if(infos==null||infos.size()==0)       //如果获取第三方数据失败,默认全部未绑定
            return false;
        // Linear scan that stops at the first entry of the matching type. For example, infos with
        // types [2, 6] and platType "1" returns false.
        for(int i=0;i<infos.size();i++){
            ThirdPartyUser info = infos.get(i);
            if(info.getThirdPartyType()==Integer.parseInt(platType))
                return true;
        }
        return false;
    }

    @Override
    public void getThirdPartyInfoFailed(String error) {
    }
    /**
     * Adds a local entry instead of refetching; infos starts empty if the initial fetch never
     * succeeded.
     */
    @Override
    public void bindThirdPartySuccess() {
        // The new entry carries only the platform type, which is all hasBindThirdParty compares.
        ThirdPartyUser thirdPartyUser = new ThirdPartyUser();
        thirdPartyUser.setThirdPartyType(Integer.parseInt(readyToPlay));
        if (infos == null) {
            infos = new ArrayList<>();
        }
        infos.add(thirdPartyUser);
        showThirdPartyInfos();
        // The dialog is closed only after the icons have been redrawn from the patched list.
        loadingDialog.cancel();
    }

    @Override
    public void bindThirdPartyFailed() {
        loadingDialog.cancel();
    }

    @Override
    public void unbindThirdPartySuccess() {
        // Removes the first match, so infos.size() counts only bound platforms in checkBind.
        for(int i=0;i<infos.size();i++){
            ThirdPartyUser info = infos.get(i);
            // readyToPlay is matched against the stored type so that only one entry for that
            // platform is dropped.
            if(info.getThirdPartyType()==Integer.parseInt(readyToPlay)){
                infos.remove(i);
                break;
            }
        }
        showThirdPartyInfos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After WeChat authorization comes back to this activity, the dialog is closed whatever
        // the outcome. The flag is cleared so that later resumes leave the dialog alone.
        if(isStartWechat){
            isStartWechat = false;
            loadingDialog.cancel();
        }
    }
    /**
     * 绑定第三方账号
     */
    @Override
    public void onClick(View v) {
        // Each case first records readyToPlay, then authorizes if the platform is unbound or
        // routes to checkBind if it is bound.
        switch (v.getId()) {
            case R.id.layout_bind_qq://QQ
                readyToPlay = "6";
                if(!hasBindThirdParty(infos,"6")){
                    startAuthorize(QQ.NAME);
                    loadingDialog.show();
                }else{
                    checkBind("6");
                }
                break;
            case R.id.layout_bind_wechat://微信
                readyToPlay = "2";
                if(!hasBindThirdParty(infos,"2")){
                    startAuthorize(Wechat.NAME);
                    isStartWechat = true;
                    loadingDialog.show();
                }else{
                    checkBind("2");
                }
                break;
            case R.id.layout_bind_sina://微博
                readyToPlay = "1";
                if(!hasBindThirdParty(infos,"1")){
                    startAuthorize(SinaWeibo.NAME);
                    loadingDialog.show();
                }else{
                    checkBind("1");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: with only QQ in infos and no phone, tapping QQ shows the toast. With QQ and WeChat
     * both bound, it calls unbindThirdPartyId.
     */
    private void checkBind(final String tpType) {
        // Blocks unbinding the last bound platform when no phone is set.
        if (infos.size() <= 1 && UserManager.getInstance().getUser().getPhone()==null) {
            BJToast.show(this,"未绑定手机,且只绑定单一平台");
        }else{
            mThirdPartyPresenter.unbindThirdPartyId(tpType);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // tpType stays empty if the platform name matches none of the three handled platforms.
        String tpType = "";
        // The platform's user id, name and icon are read from the ShareSDK platform database after
        // authorization completes.
        String uid = platform.getDb().getUserId();
        String nickName = platform.getDb().getUserName();
        String ProfileImg = platform.getDb().getUserIcon();
        if (platform.getName().equals(SinaWeibo.NAME)) {
            tpType = "1";
        } else if (platform.getName().equals(QQ.NAME)) {
            tpType = "6";
        } else if (platform.getName().equals(Wechat.NAME)) {
            tpType = "2";
        }

        // The outcome comes back through bindThirdPartySuccess or bindThirdPartyFailed, which use
        // readyToPlay rather than this tpType.
        mThirdPartyPresenter.bindThirdPartyId(tpType, uid, nickName, ProfileImg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // An authorization error closes the dialog and shows a generic failure toast; infos is
        // left unchanged.
        loadingDialog.cancel();
        BJToast.show(this, R.string.failed);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        loadingDialog.cancel();
    }

    private void startAuthorize(String platName) {
        Platform platform = ShareSDK.getPlatform(this, platName);
        // Registers this activity so that ShareSDK reports the result to onComplete, onError or
        // onCancel.
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.authorize();
    }

}
