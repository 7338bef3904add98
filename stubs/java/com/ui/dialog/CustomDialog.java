// Stand-in for the com.ui.dialog CustomDialog: a dialog around a DialogLayout, set up by a builder.
package com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private DialogLayout layout;
        private int gravity = Gravity.CENTER;
        private int[] margins = new int[4];
        private boolean cancelable = true;
        private int background;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(DialogLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            margins = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackground(int resId) {
            background = resId;
            return this;
        }

        /** Inflates the layout (its getView() works from here on). */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(layout.inflate(context));
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            if (background != 0) {
                window.setBackgroundDrawableResource(background);
            }
            window.getDecorView().setPadding(margins[0], margins[1], margins[2], margins[3]);
            return dialog;
        }
    }
}
