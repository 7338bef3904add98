/*
 * Shows a modal loading dialog with a spinner image and an optional tip text, using the library's
 * loading style and layout. The tip is shown only when it is non-empty. The window background is
 * transparent and the dim behind the dialog is turned off. show does nothing once the owning
 * activity is finishing.
 */
package com.zenvavik.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.lib.R;
import com.zenvavik.lib.utils.BJUtils;

/**
 * 加载框
 *
 */
public class BJLoadingDialog extends android.support.v7.app.AlertDialog {
    private AnimationDrawable adProgressSpinner;
    private Context mContext;
    private ImageView ivProgressSpinner;
    private String loadTipStr;
    private int animResId;
    private TextView tvTip;

    public BJLoadingDialog(Context context) {
        this(context, "", false);
    }

    /**
     * The context must be an Activity, since show casts it to one; the flag only controls
     * cancelling by touching outside the dialog.
     */
    public BJLoadingDialog(Context context, String loadTipStr, boolean cancleble) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
        setCanceledOnTouchOutside(cancleble);
        this.loadTipStr = loadTipStr;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ivProgressSpinner = (ImageView) findViewById(R.id.img_loading);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Must run after the views are found, since it writes to tvTip.
        setLoadTipStr();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim of zero leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    private void setLoadTipStr() {
        if (BJUtils.isEmpty(loadTipStr)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setText(loadTipStr);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    public void setAnimResId(int animResId) {
        this.animResId = animResId;
    }

    /**
     * The empty body replaces the inherited focus handling, so focus changes do nothing here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void show() {
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

}
