package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetOsdStatus implements SDKParsable {

    private boolean mShow;

    public CmdSetOsdStatus(boolean isShow) {
        mShow = isShow;
    }

    public boolean isShow() {
        return mShow;
    }
}
