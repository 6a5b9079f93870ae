package com.renvivex.sdk.model;

public enum SDKWeekDay {
    MON,
    TUES,
    WED,
    THUR,
    FRI,
    SAT,
    SUN
}
