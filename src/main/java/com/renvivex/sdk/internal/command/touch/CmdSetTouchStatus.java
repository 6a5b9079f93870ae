package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTouchStatus implements SDKParsable {

    private boolean mOpen;

    public CmdSetTouchStatus(boolean isOpen) {
        mOpen = isOpen;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
