package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWakeupWithSourcePluggedIn implements SDKParsable {

    private boolean mEnable;

    public CmdSetWakeupWithSourcePluggedIn(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
