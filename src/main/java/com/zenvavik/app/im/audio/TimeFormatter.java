/*
 * Turns a millisecond timestamp into a display string whose detail grows with its distance from
 * now: time only for today, weekday and time within the current week, month and day within the
 * current year, and the full date otherwise. Each comparison formats both instants with one
 * pattern and compares the strings, in the default time zone.
 */
package com.zenvavik.app.im.audio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat weekTimeFormat = new SimpleDateFormat("E HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());

    /**
     * Tests run from narrowest to widest, so the first match wins; the last test is the negation
     * of the year test, so every timestamp reaches one of the four formats.
     */
    public static String format(long timestamp) {
        String showTime = null;
        if (isSameDay(new Date().getTime(), timestamp)) {
            showTime = timeFormat.format(new Date(timestamp));
        } else if (isSameWeek(new Date().getTime(), timestamp)) {
            showTime = weekTimeFormat.format(new Date(timestamp));
        } else if (isSameYear(new Date().getTime(), timestamp)) {
            showTime = monthDayFormat.format(new Date(timestamp));
        } else if (!isSameYear(new Date().getTime(), timestamp)) {
            showTime = yearFormat.format(new Date(timestamp));
        }
        return showTime;
    }

    public static boolean isSameDay(long time1, long time2) {
        // Two instants match when their year-month-day text is equal; e.g. 23:59 and 00:01 on the
        // next day differ even though they are two minutes apart.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        String string1 = simpleDateFormat.format(date1);
        String string2 = simpleDateFormat.format(date2);
        if (string1.equals(string2)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSameYear(long time1, long time2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        String string1 = simpleDateFormat.format(date1);
        String string2 = simpleDateFormat.format(date2);
        if (string1.equals(string2)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSameWeek(long time1, long time2) {
        // The pattern joins the year with the week-of-year number, and which day starts a week
        // follows the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyw");
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        String string1 = simpleDateFormat.format(date1);
        String string2 = simpleDateFormat.format(date2);
        if (string1.equals(string2)) {
            return true;
        } else {
            return false;
        }
    }
}
