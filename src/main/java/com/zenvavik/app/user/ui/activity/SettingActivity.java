/*
 * Settings screen whose rows open the account, blacklist, feedback and about screens, clear image
 * caches, or log out. One onClick dispatches on the tapped row's id and puts a fresh Intent into
 * the shared intent field each time. Logging out of a look-only account opens a suggestion dialog
 * instead. That dialog's OK button reuses the same intent field to open SettingEditActivity. Cache
 * clearing asks for confirmation before deleting two directories.
 */
package com.zenvavik.app.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.app.friend.ui.BlackListActivity;
import com.zenvavik.app.manager.DataCleanManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.AlertDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BJBaseActivity implements View.OnClickListener {

    /**
     * regInfoTrace value of an account that gets the suggestion dialog instead of being logged
     * out.
     */
    public static final int JUST_LOOKING = 2;
    private Intent intent;
    /**
     * Appended to the external storage root to form one of the two cleared cache directories.
     */
    public static final String PIC_CACHE_CACHE_PATH = "/bj/imageLoader/cache";

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected int setTitle() {
        return R.string.set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.app_title_my);

        View vCommitFeed = findViewById(R.id.layout_feed_back);
        View vExitLogin = findViewById(R.id.layout_exit_login);
        View vAbout = findViewById(R.id.layout_about_zenvavik);
        View vAccount = findViewById(R.id.layout_goup_manager);
        View vBlackList = findViewById(R.id.layout_black_list);
	    View vCleamCache = findViewById(R.id.layout_clean_cache);

	    vAccount.setOnClickListener(this);
        vExitLogin.setOnClickListener(this);
        vCommitFeed.setOnClickListener(this);
        vAbout.setOnClickListener(this);
        vBlackList.setOnClickListener(this);
	    vCleamCache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Replaced on every tap, so showSuggest's button always starts from the Intent made for
        // the logout tap.
        intent = new Intent();
        switch (v.getId()){
            case R.id.layout_goup_manager:{
                intent.setClass(this,AccountActivity.class);
                startActivity(intent);
            } break;
            case R.id.layout_black_list: {
                intent.setClass(this,BlackListActivity.class);
                startActivity(intent);
            } break;
	        case R.id.layout_clean_cache: {
		        showCleanCache();
	        } break;
            case R.id.layout_feed_back: {
                intent.setClass(this, FeedBackActivity.class);
                // Feedback and About open the same activity; the to_feed_back extra, 1 or 2, tells
                // them apart.
                intent.putExtra("to_feed_back", 1);
                startActivity(intent);
            } break;
            case R.id.layout_about_zenvavik: {
                intent.setClass(this, FeedBackActivity.class);
                intent.putExtra("to_feed_back", 2);
                startActivity(intent);
            } break;
            case R.id.layout_exit_login: {
                User user = UserManager.getInstance().getUser();
                // For such accounts, nothing below runs; the database, preferences and open
                // screens stay as they are.
                if (user.getRegInfoTrace() == JUST_LOOKING) {
                    showSuggest();
                    return;
                }
                // Logout resets the database helper, opens LoginActivity, writes false for isAuto
                // under "bj", and then posts FinishAllEvent to EventBus subscribers.
                BJDatabaseHelper.getHelper(this).resetHelper();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                BJPreferenceHelper.write(this, "bj","isAuto", false);

                EventBus.getDefault().post(new FinishAllEvent());
            } break;
            default:break;
        }
    }

	private void showCleanCache() {
		new AlertDialog(this).builder().setTitle(getResources().getString(R.string.suggest))
                .setMsg(getResources().getString(R.string.clean_caches))
                .setNegativeButton(getResources().getString(R.string.cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
	                            // The dialog is built with setCancelable(false), so this button or
	                            // OK are the only ways to close it.
	                            return;
                            }
                        }).setPositiveButton(getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
	                    // Both the photo directory and the image loader cache under external
	                    // storage are passed to DataCleanManager before the success toast is
	                    // shown.
	                    String path = Environment.getExternalStorageDirectory() +
			                    PIC_CACHE_CACHE_PATH;
	                    DataCleanManager.cleanCustomCache(BJPhotoUtil.getPhotoPath());
	                    DataCleanManager.cleanCustomCache(path);
	                    BJToast.show(SettingActivity.this, R.string.clean_cache_success);
                    }
                }).setCancelable(false).show();
	}

    private void showSuggest(){
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.suggest))
                .setMsg(getResources().getString(R.string.suggest_msg))
                .setPositiveButton(getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Gives the Intent from onClick's logout branch its target and
                                // account_code 6, and starts it with request code 200.
                                intent.setClass(SettingActivity.this, SettingEditActivity.class);
                                intent.putExtra("account_code", 6);
                                startActivityForResult(intent, 200);
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
    }

}
