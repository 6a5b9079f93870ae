package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetKeyLockStatus implements SDKParsable {

    private boolean mLock;
    private boolean mLockUp;

    public CmdSetKeyLockStatus(boolean isLock, boolean isLockUp) {
        mLock = isLock;
        mLockUp = isLockUp;
    }

    public boolean isLock() {
        return mLock;
    }

    public boolean isLockUp() {
        return mLockUp;
    }
}
