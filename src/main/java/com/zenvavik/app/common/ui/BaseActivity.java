/*
 * Base activity that inflates the subclass layout, sets up an optional shared toolbar with a title
 * and back button, tints the status bar, and reports each resume to statistics. onCreate calls
 * getLayoutId and getTitleText, so anything they depend on must be ready before a subclass calls
 * super.onCreate. className is filled in right after the layout is set.
 */
package com.zenvavik.app.common.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.util.StatisticsUtils;
import com.zenvavik.lib.utils.SystemBarTintManager;

public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected String className;

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        className = this.getClass().getSimpleName();

        // The toolbar is optional. A layout without R.id.toolbar leaves it null, and the title and
        // back-button setup is skipped.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // API 19 and above tint the status bar with text_black. Older versions instead give the
        // toolbar's first child a height of 90 pixels and 14 pixels of top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager statusBarHelper = new SystemBarTintManager(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintColor(getResources().getColor(R.color.text_black));
        } else if (toolbar != null) {
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 90);
            // Assumes the toolbar has at least one child view.
            toolbar.getChildAt(0).setPadding(0, 14, 0, 0);
            toolbar.getChildAt(0).setLayoutParams(lp);
        }

        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.tv_title)).setText(getTitleText());
            // The back button is optional. When present, it hides the soft keyboard before
            // finishing so the input does not stay open over the previous screen.
            View ivBack = toolbar.findViewById(R.id.iv_back);
            if (ivBack != null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onResume(this);
    }

    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet; in that case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
