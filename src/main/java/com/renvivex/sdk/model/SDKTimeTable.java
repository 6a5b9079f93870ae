package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

import java.util.List;

/**
 * A time of day and the week days it applies to, one side of an SDKPowerControlTask.
 */
public class SDKTimeTable implements SDKParsable {

    public int hour;

    public int minute;

    public List<SDKWeekDay> weekDays;

    private SDKTimeTable() {
    }

    public static SDKTimeTable newInstance(int hour, int minute, List<SDKWeekDay> weekDays) {
        SDKTimeTable timeTable = new SDKTimeTable();
        timeTable.hour = hour;
        timeTable.minute = minute;
        timeTable.weekDays = weekDays;
        return timeTable;
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d %s", hour, minute, weekDays);
    }
}
