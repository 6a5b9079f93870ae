package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPowerControlTask;

/**
 * Adds a power control task, or with a task id updates that task. Without an id the id is -1.
 */
public class CmdPowerControlTask implements SDKParsable {

    private int mTaskId = -1;
    private SDKPowerControlTask mTask;

    public CmdPowerControlTask(SDKPowerControlTask task) {
        mTask = task;
    }

    public CmdPowerControlTask(int taskId, SDKPowerControlTask task) {
        mTaskId = taskId;
        mTask = task;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public SDKPowerControlTask getTask() {
        return mTask;
    }
}
