package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMachineSN implements SDKParsable {

    private String mSN;

    public CmdSetMachineSN(String sn) {
        mSN = sn;
    }

    public String getSN() {
        return mSN;
    }
}
