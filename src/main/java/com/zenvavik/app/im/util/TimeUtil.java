/*
 * Turns each timestamp into a fresh Calendar in the default time zone and locale and compares
 * calendar fields, so the results depend on device settings.
 */
package com.zenvavik.app.im.util;

import java.util.Calendar;

/**
 * Compares two millisecond timestamps by calendar day, week and year (device time zone).
 */
public class TimeUtil {

    public static boolean isSameDayOfMillis(long ms1, long ms2) {
        Calendar c1 = toCalendar(ms1);
        Calendar c2 = toCalendar(ms2);
        // Year and day of year together identify a date; day of year alone would match the same
        // date in different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameWeekOfMillis(long ms1, long ms2) {
        Calendar c1 = toCalendar(ms1);
        Calendar c2 = toCalendar(ms2);
        // Moves both to the first day of their week, so weeks crossing a new year compare right.
        c1.set(Calendar.DAY_OF_WEEK, c1.getFirstDayOfWeek());
        // getFirstDayOfWeek comes from the default locale, Sunday in some and Monday in others,
        // and it decides where a week begins.
        c2.set(Calendar.DAY_OF_WEEK, c2.getFirstDayOfWeek());
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYearOfMillis(long ms1, long ms2) {
        return toCalendar(ms1).get(Calendar.YEAR) == toCalendar(ms2).get(Calendar.YEAR);
    }

    private static Calendar toCalendar(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }
}
