/*
 * Bottom sheet of tappable text rows plus a cancel row, as wide as the screen. The call order
 * matters: builder() creates the dialog and finds the content layout, so it must run before
 * setCancelable, setCanceledOnTouchOutside or show. addSheetItem only stores items, and show()
 * turns them into views just before the dialog opens. Tapping a row calls its listener with the
 * row's number and then dismisses the dialog.
 */
package com.zenvavik.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavik.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS 风格的底部操作菜单
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lContent;
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // The view is inflated with no parent, so the minimum width set here is what makes the
        // sheet as wide as the screen.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bj_action_sheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lContent = (LinearLayout) view.findViewById(R.id.layout_sheet_content);
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the dialog; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The transparent background means only the sheet's own layout is seen, placed at the
        // bottom edge across the full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Items are numbered from 1 in the order they are added; that number is passed to onClick.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            // The list is created on the first add; calling show with no items shows only the
            // cancel row.
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        if (sheetItemList == null) {
            return;
        }
        // The content is cleared first, so calling show again does not add the rows twice.
        lContent.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            // A 1 px grey line goes before every row except the first, so three items give row,
            // line, row, line, row.
            if (i > 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lContent.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // The enum's hex string is parsed here; Blue and Red are the only choices.
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is copied into a final local, so each listener keeps its own row
                    // number.
                    sheetItem.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            // Each row is 45 dp rounded to pixels; at density 2 that is 90 + 0.5, which becomes
            // 90.
            lContent.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one row's text, color and listener until show builds the views.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
