/*
 * Carries a single flag that turns the wireless module on or off, as a parsable command bean.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Cmd of enable/disable wireless module
 */
public class CmdSetWirelessModuleEnable implements SDKParsable {

    /**
     * The flag is false until the constructor or setEnable assigns it.
     */
    private boolean mEnable;

    @SuppressWarnings("unused")
    private CmdSetWirelessModuleEnable() {
        // noop
    }

    public CmdSetWirelessModuleEnable(boolean enable) {
        this();
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }
}
