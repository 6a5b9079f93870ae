package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNoSignalTime implements SDKParsable {

    private int mTime;

    public CmdSetNoSignalTime(int time) {
        mTime = time;
    }

    public int getTime() {
        return mTime;
    }
}
