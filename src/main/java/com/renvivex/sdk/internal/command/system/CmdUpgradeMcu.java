package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeMcu implements SDKParsable {

    private String mPath;

    public CmdUpgradeMcu(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
