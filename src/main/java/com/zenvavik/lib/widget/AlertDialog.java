/*
 * Builds a modal dialog with a title, a message and up to two buttons, through chained calls.
 * builder() must run first: it inflates the views and creates the Dialog that every setter
 * touches, so a setter called before it throws a NullPointerException. The setters only store
 * texts, listeners and flags. show() then runs setLayout to turn those flags into visibility just
 * before the dialog appears, so the order of setter calls does not matter.
 */
package com.zenvavik.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvavik.lib.R;

/**
 * iOS 风格的提示框：标题、内容，底部一个或两个按钮
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private View vBottom;
    private Button btnNeg;
    private Button btnPos;
    private View vBtnLine;
    /**
     * These flags are written by the setters and read only by setLayout when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    /**
     * This defaults to true, so the button row is shown unless setShowBottom(false) is called.
     */
    private boolean showBottom = true;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // The layout is inflated with no parent; the dialog's window size is set explicitly
        // further down instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bj_alert_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_alert_msg);
        vBottom = view.findViewById(R.id.layout_alert_bottom);
        btnNeg = (Button) view.findViewById(R.id.btn_alert_neg);
        btnPos = (Button) view.findViewById(R.id.btn_alert_pos);
        vBtnLine = view.findViewById(R.id.v_alert_btn_line);
        // Every optional part starts hidden, and setLayout later shows only what was set.
        tvTitle.setVisibility(View.GONE);
        tvMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        vBtnLine.setVisibility(View.GONE);

        dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background leaves the inflated layout as the only visible
        // background. The window width is then 85% of the screen; on a 1080 px screen that is 918
        // px, and the height follows the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 宽度为屏幕的 85%
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * showTitle becomes true whatever the text, so even an empty title suppresses the default
     * title.
     */
    public AlertDialog setTitle(String title) {
        showTitle = true;
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        tvMsg.setText(msg);
        return this;
    }

    /**
     * This passes straight to the Dialog, so it also needs builder() first. With false, the back
     * key no longer dismisses the dialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * This is only read in setLayout; false hides the whole button row even when buttons were set.
     */
    public AlertDialog setShowBottom(boolean show) {
        showBottom = show;
        return this;
    }

    /**
     * The wrapper calls the caller's listener first and then always dismisses, so a listener
     * cannot keep the dialog open. A null listener gives a button that only closes it.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * This behaves like the positive button: the listener runs first, then the dialog is
     * dismissed.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the parts that were set. With neither title nor message a default title is shown, and
     * with no button a single OK button that only closes the dialog.
     */
    private void setLayout() {
        // With neither title nor message, the default title string is shown so the dialog is not
        // blank.
        if (!showTitle && !showMsg) {
            tvTitle.setText(R.string.ui_alert_title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            tvMsg.setVisibility(View.VISIBLE);
        }
        // Returning here skips all button setup, so no default OK button is created either.
        if (!showBottom) {
            vBottom.setVisibility(View.GONE);
            return;
        }
        // This runs only when setPositiveButton was never called, so replacing the positive
        // button's text and listener overwrites nothing a caller set.
        if (!showPosBtn && !showNegBtn) {
            btnPos.setText(R.string.ui_ok);
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (showPosBtn) {
            btnPos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btnNeg.setVisibility(View.VISIBLE);
        }
        // The divider line between the buttons appears only when both are visible.
        if (showPosBtn && showNegBtn) {
            vBtnLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setLayout runs on every show, but it only ever sets parts to visible, so a part shown once
     * stays shown on later calls.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
