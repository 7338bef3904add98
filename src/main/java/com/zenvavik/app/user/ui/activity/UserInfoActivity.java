/*
 * Shows the signed-in user's profile and lets each field be changed. Nickname, address and
 * signature open UserInfoEditActivity, sex is picked here and sent straight to UserPresenter, and
 * the avatar goes through gallery or camera, then a UCrop crop, then an upload. The User read once
 * in init is shared by all display and listener code. A sent sex value waits in mUpdateCache until
 * the presenter calls updateUserInfo, which applies it and empties the cache. init must finish
 * before any listener or callback runs, since it binds every view and creates the photo file.
 */
package com.zenvavik.app.user.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.UserInfoShowEvent;
import com.zenvavik.app.event.UserInfoUpdate;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IUserInfoView;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.zenvavik.lib.widget.AlertDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoActivity extends BJBaseActivity implements IUserInfoView{
    public static final int CAMERA_RESULT_CODE = 1;
    /**
     * Cache keys run from 1 (avatar) to 7 (signature), each offset from CACHE_CODE_AVATAR; they
     * key mUpdateCache and the switch in updateUserInfo.
     */
    public static final int CACHE_CODE_AVATAR = 1;
    public static final int CACHE_CODE_NICKNAME = CACHE_CODE_AVATAR+1;
    public static final int CACHE_CODE_SEX = CACHE_CODE_AVATAR+2;
    public static final int CACHE_CODE_BIUID = CACHE_CODE_AVATAR+3;
    public static final int CACHE_CODE_PHONE = CACHE_CODE_AVATAR+4;
    public static final int CACHE_CODE_ADDRESS = CACHE_CODE_AVATAR+5;
    public static final int CACHE_CODE_SIGNATURE = CACHE_CODE_AVATAR+6;
    /**
     * Request code toEditUserInfo passes to the edit screen; onActivityResult never checks for it,
     * because edited values come back through EventBus events.
     */
    public static final int CODE_REQUEST_EDIT = 10;

    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private View vAvatar;
    private View vName;
    private View vSex;
    private View vAddress;
    private View vSignature;
    private View vQRCode;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvSex;
    private TextView tvAddress;
    private TextView tvSignature;
    private User user;
    /**
     * Camera target named "<currentTimeMillis>.jpg" under BJPhotoUtil's photo folder; created once
     * in init, so every photo taken on this screen reuses it.
     */
    private File file;
    private String path;
    private ArrayList<String> sexOptionItems =new ArrayList<>();
    private OptionsPickerView pvSexOptions;
    private UserPresenter mUserPresenter;
    /**
     * Values sent to the server but not yet confirmed, keyed by CACHE_CODE_*; put replaces an
     * earlier value for the same key, so two quick sex picks keep only the last.
     */
    private HashMap<Integer,String> mUpdateCache = new HashMap<>();
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // mToolbar comes from BJBaseActivity and must already be inflated, which holds because
        // init runs after super.onCreate.
        TextView textView = ((TextView) mToolbar.findViewById(R.id.tv_back_title));
        textView.setText(getResources().getString(R.string.app_title_my));
        mUserPresenter = new UserPresenter(this);
        // May be null when no one is signed in; setUserInfo checks this before any listener is
        // attached.
        user=UserManager.getInstance().getUser();
        vAvatar=findViewById(R.id.layout_avatar);
        vName =findViewById(R.id.layout_nikename);
        vSex =findViewById(R.id.layout_sex);
        vAddress = findViewById(R.id.layout_address);
        vSignature =findViewById(R.id.layout_signature);
        vQRCode=findViewById(R.id.layout_qrcode);
        ivAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSignature = (TextView) findViewById(R.id.tv_signature);

        //系统相机
        file = new File(BJPhotoUtil.getPhotoPath(), System.currentTimeMillis() + ".jpg");
        // Both gallery and camera results in onActivityResult are routed through this same path.
        path = file.getAbsolutePath();



        getContentResolver();

        // Runs last so every view above is bound before text is set and listeners are attached.
        setUserInfo();

    }

    /**
     * Called with each UserInfoShowEvent, which UserInfoEditActivity posts after a save; unlike
     * refreshUserInfo it shows null or empty values as they are, not the no_data text.
     */
    @Subscribe public void UserInfoShow(UserInfoShowEvent event){
        tvNickName.setText(user.getNickname());
        tvAddress.setText(user.getAddress());
        tvSignature.setText(user.getSignature());
    }

    /**
     * Sex 1 shows the man string and any other value the women string, so 2 and also 0 both show
     * women; empty address or signature shows no_data.
     */
    private void refreshUserInfo() {
        BJImageLoader.getInstance().display(user.getAvatar(),ivAvatar);
        tvNickName.setText(user.getNickname());
        tvSex.setText(user.getSex() == 1 ? getResources().getString(R.string.man) : getResources().getString(R.string.women));
        tvAddress.setText(user.getAddress()==null||user.getAddress().isEmpty()?getResources().getString(R.string.no_data):user.getAddress());
        tvSignature.setText(user.getSignature()==null||user.getSignature().isEmpty()?getResources().getString(R.string.no_data):user.getSignature());
    }

    private void setUserInfo() {
        // With no user, only a toast appears and no row gets a listener, so tapping does nothing.
        if(user==null){
            BJToast.show(this,getResources().getString(R.string.get_user_info_failed));
        }else{
            refreshUserInfo();
            vName.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toEditUserInfo(UserInfoEditActivity.EDIT_CODE_NICKNAME);
                }
            });
            // Order fixes the picker index: 0 is the man string, 1 the women string, matching the
            // 1/2 mapping in updateUserInfo.
            sexOptionItems.add(getResources().getString(R.string.man));
            sexOptionItems.add(getResources().getString(R.string.women));
            pvSexOptions = new OptionsPickerView<>(this);
            pvSexOptions.setPicker(sexOptionItems);
            pvSexOptions.setCyclic(false);
            pvSexOptions.setCancelable(true);
            pvSexOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override public void onOptionsSelect(int options1, int option2, int options3) {
                    String sex = sexOptionItems.get(options1);
                    // The final 3 picks the sex section, like 2, 4 and 5 in the edit screen; the
                    // value is cached so updateUserInfo can apply it once the presenter reports
                    // success.
                    mUserPresenter.updateProfile2(null,null,sex,null,null,3);
                    setUpdateCache(CACHE_CODE_SEX,sex);
                }
            });
            vSex.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    pvSexOptions.show();
                }
            });
            vAvatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showSeclectPicDialog();
                }
            });

            // Long-press shows the full address in a dialog without buttons, only when it is
            // non-empty.
            vAddress.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if(user.getAddress()!=null&&!user.getAddress().isEmpty()){
                        new AlertDialog(UserInfoActivity.this).builder().setMsg(user.getAddress()).setShowBottom(false).show();
                    }
                    return false;
                }
            });
            vAddress.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toEditUserInfo(UserInfoEditActivity.EDIT_CODE_ADDRESS);
                }
            });
            vSignature.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if(user.getSignature()!=null&&!user.getSignature().isEmpty()){
                        new AlertDialog(UserInfoActivity.this).builder().setMsg(user.getSignature()).setShowBottom(false).show();
                    }
                    return false;
                }
            });
            vSignature.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toEditUserInfo(UserInfoEditActivity.EDIT_CODE_SIGNATURE);
                }
            });
            vQRCode.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent=new Intent(UserInfoActivity.this,UserQrcodeActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The edit screen reads the EDIT_KEY extra to decide which single field to show.
     */
    private void toEditUserInfo(int code) {
        Intent intent=new Intent(UserInfoActivity.this,UserInfoEditActivity.class);
        intent.putExtra(UserInfoEditActivity.EDIT_KEY,code);
        startActivityForResult(intent,CODE_REQUEST_EDIT);
    }

    private void showSeclectPicDialog(){
        // When BJUtils.checkPermission reports true for either permission, both are requested with
        // code 1 and no sheet is shown; the user must tap the avatar again after granting.
        if(BJUtils.checkPermission(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)||BJUtils.checkPermission(UserInfoActivity.this,Manifest.permission.CAMERA)){
            ActivityCompat.requestPermissions(UserInfoActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},1);
        }else{
            new ActionSheetDialog(this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            BJPhotoUtil.pickPhoto(UserInfoActivity.this);
                        }
                    })
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override public void onClick(int which) {
                            // The camera writes to the file created in init.
                            BJPhotoUtil.takePhoto(UserInfoActivity.this,file);
                        }
                    }).show();
        }

    }
    private void testShowAvatar(Uri uri){
        ivAvatar.setImageURI(uri);
    }

    /**
     * Called before the request result arrives, so updateUserInfo can apply the value afterwards.
     */
    public void setUpdateCache(Integer code,String value){
        mUpdateCache.put(code,value);
    }

    public void clearUpdateCache(){
        mUpdateCache.clear();
    }

    /**
     * Only RESULT_OK results are handled; 100 and 101 come from BJPhotoUtil's pick and take calls,
     * and UCrop.REQUEST_CROP from the crop those handlers start.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {// 调用图库
                BJPhotoUtil.onPhotoFromPick(Uri.parse("file://"+path), UserInfoActivity.this, data, path, true);
            }else if (requestCode == 101) {// 相机
                try {
                    // Any exception here is printed and dropped, so the crop and upload do not
                    // happen for that shot.
                    BJPhotoUtil.onPhotoFromCamera(Uri.parse("file://" + path), UserInfoActivity.this, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (requestCode == UCrop.REQUEST_CROP) {// 裁切
                // UCrop.getOutput returns the cropped image URI, which goes straight to the
                // presenter for upload.
                final Uri resultUri = UCrop.getOutput(data);
                mUserPresenter.uploadAvatar(resultUri);
            }
        }
    }


    @Override protected int setLayout() {
        return R.layout.activity_userinfo;
    }

    @Override protected int setTitle() {
        return R.string.userinfo;
    }

    /**
     * Walks the cached keys; only the sex key has an effect. Example: cache {3: the man string}
     * sets tvSex to it and user sex to 1; any other string gives 2. The cache is then emptied and
     * a success toast shown.
     */
    @Override public void updateUserInfo() {
        Set<Integer> set = mUpdateCache.keySet();
        for(Integer integer : set){
            switch (integer){
                case CACHE_CODE_AVATAR:
                    break;
                case CACHE_CODE_NICKNAME:
                    break;
                case CACHE_CODE_SEX:
                    String content=mUpdateCache.get(integer);
                    tvSex.setText(content);
                    user.setSex(content.equals(getResources().getString(R.string.man))?1:2);
                    break;
                case CACHE_CODE_BIUID:
                    break;
                case CACHE_CODE_PHONE:
                    break;
                case CACHE_CODE_ADDRESS:
                    break;
                case CACHE_CODE_SIGNATURE:
                    break;
                default:
                    break;

            }
        }
        clearUpdateCache();
        BJToast.show(UserInfoActivity.this,getResources().getString(R.string.update_userinfo_success));
    }

    /**
     * The code is ignored and the cache is left as is, so a failed sex value stays until a later
     * success clears it.
     */
    @Override public void updateFailed(int code) {
        BJToast.show(UserInfoActivity.this,getResources().getString(R.string.update_faild));
    }

    /**
     * Shows the returned image URL in the avatar view and posts UserInfoUpdate so other
     * subscribers can refresh.
     */
    @Override public void updateSuccess(String imgUrl) {
        BJImageLoader.getInstance().display(imgUrl,ivAvatar);
        EventBus.getDefault().post(new UserInfoUpdate());
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    /**
     * Handles only request code 1 from showSeclectPicDialog; success only logs, and the sheet is
     * not reopened.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                Map<String,Integer> perms = new HashMap<>();
                // Both entries start at 0, the value of PackageManager.PERMISSION_GRANTED, and are
                // then overwritten by each result actually returned.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for STORAGE and CAMERA
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    Log.d("Userinfo", "request permission success");
                }else{
                    BJToast.show(this,getResources().getString(R.string.please_open_permission));
                }
                break;
            default:
                break;
        }
        // Forwarded to BJBaseActivity for every request code, after this screen's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
