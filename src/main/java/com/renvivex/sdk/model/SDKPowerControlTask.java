/*
 * Describes a scheduled power task: an enabled flag, an on and an off time table, and a forced
 * source channel stored as the name of an SDKSourceItem constant.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKPowerControlTask implements SDKParsable {

    /**
     * 是否启用
     */
    public boolean isEnabled;

    /**
     * Power-On时间表
     */
    public SDKTimeTable powerOnTimeTable;

    /**
     * Power-Off时间表
     */
    public SDKTimeTable powerOffTimeTable;

    /**
     * 强制信号通道
     */
    public String forceChannel = ISDKSourceHelper.SDKSourceItem.NONE.name();

    /**
     * Constructors chain through this one; the field initializer runs first, so forceChannel
     * already holds NONE's name unless the four-argument form overwrites it.
     */
    private SDKPowerControlTask() {
    }

    public SDKPowerControlTask(SDKTimeTable powerOnTimeTable, SDKTimeTable powerOffTimeTable) {
        // Tasks built from just two tables start enabled.
        this(true, powerOnTimeTable, powerOffTimeTable);
    }

    public SDKPowerControlTask(boolean isEnabled, SDKTimeTable powerOnTimeTable, SDKTimeTable powerOffTimeTable) {
        this();
        this.isEnabled = isEnabled;
        this.powerOnTimeTable = powerOnTimeTable;
        this.powerOffTimeTable = powerOffTimeTable;
    }

    public SDKPowerControlTask(boolean isEnabled, SDKTimeTable powerOnTimeTable, SDKTimeTable powerOffTimeTable, String forceChannel) {
        this(isEnabled, powerOnTimeTable, powerOffTimeTable);
        this.forceChannel = forceChannel;
    }

    @Override
    public String toString() {
        // forceChannel is left out of this text.
        return " ENABLE: " + isEnabled + '\n' +
                "POWER ON: " + this.powerOnTimeTable + '\n' +
                "POWER OFF: " + this.powerOffTimeTable;
    }
}
