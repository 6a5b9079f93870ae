package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLedLogoStatus implements SDKParsable {

    private boolean mStatus;

    public CmdSetLedLogoStatus(boolean status) {
        mStatus = status;
    }

    public boolean isStatus() {
        return mStatus;
    }
}
