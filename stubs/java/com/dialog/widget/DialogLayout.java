// Stand-in for the com.dialog.widget DialogLayout: a dialog's content layout, inflated when the dialog is built.
package com.dialog.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogLayout {
    private final int layoutRes;
    private View view;

    public DialogLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /** Null until CustomDialog.Builder.build(). */
    public View getView() {
        return view;
    }

    View inflate(Context context) {
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        return view;
    }
}
