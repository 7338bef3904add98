// Stand-in for Android-PickerView 2.x OptionsPickerView: a dialog listing the options.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/** One column only: a pick calls onOptionsSelect(index, 0, 0). */
public class OptionsPickerView<T> {
    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private boolean cancelable;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items;
    }

    /** A list does not wrap around, so there is nothing to switch. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // A tap on a row reports the pick and closes the list at once, whereas the library's
        // picker waits for its confirm button.
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(which, 0, 0);
                        }
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3);
    }
}
