package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Removes one power control task, or without a task id (-1) all of them.
 */
public class CmdRemovePowerControlTask implements SDKParsable {

    private int mTaskId = -1;

    public CmdRemovePowerControlTask() {
    }

    public CmdRemovePowerControlTask(int taskId) {
        mTaskId = taskId;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
