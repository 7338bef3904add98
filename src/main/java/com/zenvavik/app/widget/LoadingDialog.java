/*
 * Shows a waiting dialog with a transparent, undimmed window, whose LoadingBlock is animated from
 * onCreate. The constructors store the context and the outside-touch rule, and show() does nothing
 * once the owning Activity is finishing.
 */
package com.zenvavik.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;
import android.view.WindowManager;

import com.zenvavik.app.R;

/**
 * 跳转后等待加载对话框
 *
 */
public class LoadingDialog extends AppCompatDialog {
    private Context mContext;
    private LoadingBlock loadingCircle;

    public LoadingDialog(Context mContext) {
        this(mContext, false);
    }

    /**
     * cancelable only governs touches outside the dialog; the back key keeps the dialog's default
     * behaviour.
     */
    public LoadingDialog(Context mContext, boolean cancelable) {
        super(mContext, R.style.loadingDialogStyle);
        this.mContext = mContext;
        setCanceledOnTouchOutside(cancelable);

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_loading);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        // onCreate runs once per dialog instance, so startAnim is called only on the first show
        // even after dismiss and show again; the null check covers a layout without
        // loading_circle.
        loadingCircle = (LoadingBlock) findViewById(R.id.loading_circle);

        if (loadingCircle != null) {
            loadingCircle.startAnim();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 焦点变化时不做处理
    }

    @Override
    public void show() {
        // The cast requires the constructor context to be an Activity; a finishing Activity gets
        // no dialog window.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }
}
