/*
 * Base for activities built on a shared toolbar. onCreate inflates the subclass's layout, then
 * wires the title, back button and action text, adjusts the status bar and registers with
 * EventBus. Subclasses supply the layout and title resource ids. Every registered instance
 * finishes when a FinishAllEvent is posted, and it unregisters in onDestroy. Touches that reach
 * the activity while a view has focus close the soft keyboard.
 */
package com.zenvavik.app.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.lib.utils.SystemBarTintManager;
import com.litesuits.android.log.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BJBaseActivity extends AppCompatActivity {

    protected TextView tvTitle;
    protected View vBack;
    protected Toolbar mToolbar;
    protected TextView tvAction1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init(), because init finds the toolbar with
        // findViewById, which finds nothing before a layout exists.
        setContentView(setLayout());
        init();
        //设置状态栏颜色
        if  (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(Color.TRANSPARENT);
        }else if (mToolbar != null){
            Toolbar.LayoutParams param = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 90);
            mToolbar.getChildAt(0).setPadding(14,0,0,0);
            mToolbar.getChildAt(0).setLayoutParams(param);
        }
        EventBus.getDefault().register(this);
    }

    protected abstract int setLayout();
    protected abstract int setTitle();

    private void init(){

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar == null){
            Log.w("No toolbar include");
        }else {
            setSupportActionBar(mToolbar);

            tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            // A title id of 0 gives an empty title instead of a resource lookup.
            if (setTitle() == 0){
                tvTitle.setText("");
            }else {
                tvTitle.setText(getResources().getString(setTitle()));
            }

            vBack = mToolbar.findViewById(R.id.back);
            if (vBack == null) {
                Log.w("No backview include or id error");
            }else {
                vBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						hideSoftInput();
                        finish();
                    }
                });
            }
			
			// This is left null when the layout lacks the view, so subclasses must check it before
			// use.
			tvAction1 = (TextView) mToolbar.findViewById(R.id.tv_action1);
            if (tvAction1 == null) {
                Log.w("No action textview include or id error");
            }
        }
    }

	private void hideSoftInput() {
        // peekDecorView returns null if the window's decor has not been created yet, and then
        // there is nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
	
    @Subscribe
    public void onFinishAll(FinishAllEvent event){
        Log.d("MainActivity", "finishall");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
	
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The result is whether the keyboard was hidden, and in this branch the touch is not
            // passed to the superclass.
            flag = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }
	
}
