// Stand-in for Android-PickerView 2.x TimePickerView: a DatePicker dialog within the year range.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Context context;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private boolean cancelable;
    private OnTimeSelectListener listener;

    /** The dialog shows a whole date; with YEAR_MONTH the caller reads year and month of it. */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /** A date picker does not wrap around, so there is nothing to switch. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                // The library's YEAR_MONTH wheels offer no day, but the date passed on here
                // carries the day picked in the dialog, at local midnight, because the fields were
                // cleared first.
                picked.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onTimeSelect(picked.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(startYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        bound.set(endYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {

        void onTimeSelect(Date date);
    }
}
