package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPowerControlTask implements SDKParsable {

    private int mTaskId;

    public CmdGetPowerControlTask(int taskId) {
        mTaskId = taskId;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
