package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetIRLockStatus implements SDKParsable {

    private boolean mLock;
    private boolean mLockUp;

    public CmdSetIRLockStatus(boolean isLock, boolean isLockUp) {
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
