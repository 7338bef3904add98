/*
 * Edits one profile field, nickname, address or signature, chosen by the EDIT_KEY extra, which
 * defaults to nickname. init binds views and the length counters, then showPointLayout shows the
 * chosen section filled from the UserManager user. Save sends only that field through
 * UserPresenter. When the presenter calls updateUserInfo, the field is written back to the shared
 * user, UserInfoUpdate and UserInfoShowEvent are posted so UserInfoActivity refreshes, and this
 * screen finishes.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.UserInfoShowEvent;
import com.zenvavik.app.event.UserInfoUpdate;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IUserInfoView;
import com.zenvavik.lib.utils.BJToast;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditActivity extends BJBaseActivity implements IUserInfoView{
    /**
     * Values UserInfoActivity passes under EDIT_KEY; any other value shows no section and makes
     * Save do nothing.
     */
    public static final int EDIT_CODE_NICKNAME =1;
    public static final int EDIT_CODE_ADDRESS =2;
    public static final int EDIT_CODE_SIGNATURE =3;
    public static final String EDIT_KEY="edit_code";
    private View vNickName;
    private View vSignature;
    private View vAddress;
    private EditText etNickName;
    private EditText etSignature;
    private EditText etAddress;
    private TextView tvSignatureLimit;
    private TextView tvAddressLimit;

    private int editCode;
    private UserPresenter mUserPresenter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init, because init and every later branch switch on editCode.
        editCode=getIntent().getIntExtra(EDIT_KEY,EDIT_CODE_NICKNAME);
        init();
    }

    private void init() {
        mUserPresenter=new UserPresenter(this);
        vNickName =findViewById(R.id.layout_nikename);
        vSignature =findViewById(R.id.layout_signature);
        vAddress =findViewById(R.id.layout_address);
        etNickName = (EditText) findViewById(R.id.et_nickname);
        etSignature = (EditText) findViewById(R.id.et_signature);
        etAddress = (EditText) findViewById(R.id.et_address);
        tvSignatureLimit = (TextView) findViewById(R.id.tv_signature_limit);
        tvAddressLimit = (TextView) findViewById(R.id.tv_address_limit);
        ImageView ivClear = (ImageView) findViewById(R.id.iv_clear);

        etSignature.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Counter text is the current length over 48, e.g. 12 characters gives "12/48"; it
            // only displays the count and does not cap input.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String limitStr=s.length()+"/48";
                tvSignatureLimit.setText(limitStr);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String limitStr=s.length()+"/48";
                tvAddressLimit.setText(limitStr);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon empties only the nickname field.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                etNickName.setText("");
            }
        });
        tvAction1.setText(getResources().getString(R.string.save));
        tvAction1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Save sends the edited field: nickname (section 2), address (section 4) or
                // signature (section 5).
                if(editCode==UserInfoEditActivity.EDIT_CODE_NICKNAME){
                    mUserPresenter.updateProfile2(null,etNickName.getText().toString(),null,null,null,2);
                }else if(editCode==UserInfoEditActivity.EDIT_CODE_ADDRESS){
                    mUserPresenter.updateProfile2(null,null,null,etAddress.getText().toString(),null,4);
                }else if(editCode==UserInfoEditActivity.EDIT_CODE_SIGNATURE){
                    mUserPresenter.updateProfile2(null,null,null,null,etSignature.getText().toString(),5);
                }
            }
        });
        showPointLayout();
    }

    /**
     * Shows only the section for editCode; with no signed-in user nothing is filled or shown.
     */
    private void showPointLayout() {
        User user = UserManager.getInstance().getUser();
        if(user!=null){
            if(editCode==EDIT_CODE_NICKNAME){
                vNickName.setVisibility(View.VISIBLE);
                etNickName.setText(user.getNickname());
                tvTitle.setText(R.string.name);
            }else if(editCode==EDIT_CODE_SIGNATURE){
                String signsture = user.getSignature();
                vSignature.setVisibility(View.VISIBLE);
                if(signsture!=null){
                    etSignature.setText(signsture);
                }else{
                    etSignature.setText("");
                }
                // A null value counts as 0; a signature "hello" gives "5/48". Set here because
                // setText on the field may run before the watcher reflects the initial text.
                String limitStr=(signsture==null?"0":signsture.length())+"/48";
                tvTitle.setText(R.string.signature);
                tvSignatureLimit.setText(limitStr);
            }else if(editCode==EDIT_CODE_ADDRESS){
                String address = user.getAddress();
                vAddress.setVisibility(View.VISIBLE);
                if(address!=null){
                    etAddress.setText(address);
                }else{
                    etAddress.setText("");
                }
                String limitStr=(address==null?"0":address.length())+"/48";
                tvTitle.setText(R.string.address);
                tvAddressLimit.setText(limitStr);
            }

        }

    }


    @Override protected int setLayout() {
        return R.layout.activity_userinfo_edit;
    }

    /**
     * tvTitle is overwritten in showPointLayout for the signature and address sections.
     */
    @Override protected int setTitle() {
        return R.string.name;
    }

    /**
     * editCode 3 equals EDIT_CODE_SIGNATURE. The events are posted before finish, so
     * UserInfoActivity shows the new value when it comes back.
     */
    @Override public void updateUserInfo() {
        if (editCode == UserInfoEditActivity.EDIT_CODE_NICKNAME) {
            UserManager.getInstance().getUser().setNickname(etNickName.getText().toString());
        } else if (editCode == 3) {
            UserManager.getInstance().getUser().setSignature(etSignature.getText().toString());
        } else if (editCode == UserInfoEditActivity.EDIT_CODE_ADDRESS) {
            UserManager.getInstance().getUser().setAddress(etAddress.getText().toString());
        }
        EventBus.getDefault().post(new UserInfoUpdate());
        EventBus.getDefault().post(new UserInfoShowEvent());
        finish();
        BJToast.show(UserInfoEditActivity.this,getResources().getString(R.string.update_userinfo_success));
    }

    /**
     * Only code 500 shows a message, the empty-name text; other failures are silent.
     */
    @Override public void updateFailed(int code) {
        if(code==500){
            BJToast.show(UserInfoEditActivity.this,R.string.empty_user_name);
        }
    }

    @Override public void updateSuccess(String imgUrl) {

    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }
}
