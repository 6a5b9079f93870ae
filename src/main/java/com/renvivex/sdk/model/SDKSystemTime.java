/*
 * Plain holder for a calendar date and a time of day, kept in six public int fields that are
 * stored without any range checking.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKSystemTime implements SDKParsable {
    public int mYear;
    public int mMonth;
    public int mDay;
    public int hourOfDay;
    public int minuteOfDay;
    public int secondOfDay;

    private SDKSystemTime() {
    }

    /**
     * Delegates to the six-argument constructor with the second set to 0.
     */
    public SDKSystemTime(int year, int month, int day, int hourOfDay, int minuteOfDay) {
        this(year, month, day, hourOfDay, minuteOfDay, 0);
    }

    public SDKSystemTime(int year, int month, int day, int hourOfDay, int minuteOfDay, int secondOfDay) {
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
        this.hourOfDay = hourOfDay;
        this.minuteOfDay = minuteOfDay;
        this.secondOfDay = secondOfDay;
    }
}
