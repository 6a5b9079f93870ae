package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAutoUpgrade implements SDKParsable {

    private boolean mOpen;

    public CmdSetAutoUpgrade(boolean isOpen) {
        mOpen = isOpen;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
