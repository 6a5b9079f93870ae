package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPowerOff implements SDKParsable {

    private int mTimeToShutdown;

    public CmdPowerOff(int timeToShutdown) {
        mTimeToShutdown = timeToShutdown;
    }

    public int getTimeToShutdown() {
        return mTimeToShutdown;
    }
}
