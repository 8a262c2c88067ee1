package com.belmevo.brpro.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day-based date helpers in the device's time zone.
 */
public abstract class DateHelper
{

    /**
     * The given day (month is zero-based) at 00:00:00.000, or at 23:59:59.999 when endOfDay is set.
     */
    public static Date createDate(int day, int month, int year, boolean endOfDay)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return getDayBoundary(calendar.getTime(), endOfDay);
    }

    /**
     * The start (00:00:00.000) or the end (23:59:59.999) of the day of the given date.
     */
    public static Date getDayBoundary(Date date, boolean endOfDay)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
        calendar.set(Calendar.MINUTE, endOfDay ? 59 : 0);
        calendar.set(Calendar.SECOND, endOfDay ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, endOfDay ? 999 : 0);
        return calendar.getTime();
    }

    /**
     * The start of the day of the given date.
     */
    public static Date normalizeDate(Date date)
    {
        return getDayBoundary(date, false);
    }
}
