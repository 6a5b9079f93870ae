package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRs232Status implements SDKParsable {

    private boolean mOpen;

    public CmdSetRs232Status(boolean isOpen) {
        mOpen = isOpen;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
