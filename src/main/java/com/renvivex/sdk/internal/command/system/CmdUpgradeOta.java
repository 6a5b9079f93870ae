package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeOta implements SDKParsable {

    private String mPath;

    public CmdUpgradeOta(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
