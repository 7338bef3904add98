/*
 * Builds a two-option switch from two text views that split the row's width equally, with the
 * first option selected at start. The selection state drives each option's text colour and
 * background. Tapping the unselected option moves the selection to it and reports its index, 0 or
 * 1, to the listener. Tapping the option that is already selected does nothing.
 */
package com.zenvavik.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavik.lib.R;

/**
 * 两个选项的分段切换控件
 *
 */
public class BJSegmentView extends LinearLayout {
    private TextView textView1;
    private TextView textView2;
    private onSegmentViewClickListener listener;

    public BJSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BJSegmentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        textView1 = new TextView(getContext());
        textView2 = new TextView(getContext());
        // Zero width with weight 1 gives each option half the layout's width.
        textView1.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        textView2.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        textView1.setText(getResources().getString(R.string.friend_moment));
        textView2.setText(getResources().getString(R.string.infomation));
        // If the colour selector cannot be loaded, the exception is dropped and both texts keep
        // their default colour.
        try {
            ColorStateList csl = getResources().getColorStateList(R.color.seg_text_color_selector);
            textView1.setTextColor(csl);
            textView2.setTextColor(csl);
        } catch (Exception e) {
        }
        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);
        // Padding is in pixels, while the text size set below is in dip.
        textView1.setPadding(3, 10, 3, 10);
        textView2.setPadding(3, 10, 3, 10);
        setSegmentTextSize(14);
        textView1.setBackgroundResource(R.drawable.seg_left);
        textView2.setBackgroundResource(R.drawable.seg_right);
        // The first option starts selected, without calling the listener.
        textView1.setSelected(true);
        // Clears any existing children so the layout holds only the two options.
        removeAllViews();
        addView(textView1);
        addView(textView2);
        this.invalidate();

        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!textView1.isSelected()) {
                    textView1.setSelected(true);
                    textView2.setSelected(false);
                    // The listener is optional; when it is null only the selection changes.
                    if (listener != null)
                        listener.onSegmentViewClick(textView1, 0);
                }

            }
        });
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!textView2.isSelected()) {
                    textView2.setSelected(true);
                    textView1.setSelected(false);
                    if (listener != null)
                        listener.onSegmentViewClick(textView2, 1);
                }

            }
        });

    }

    public void setSegmentTextSize(int textSize) {
        // The size is read as dip, so the default 14 becomes 14 dp scaled by screen density.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }


    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public void setSegmentText(CharSequence s, int index) {
        // Index 0 sets the first text and 1 the second; any other index is ignored.
        if (index == 0) {
            textView1.setText(s);
        }
        if (index == 1) {
            textView2.setText(s);
        }
    }

    public interface onSegmentViewClickListener {
        public void onSegmentViewClick(View v, int index);
    }
}
