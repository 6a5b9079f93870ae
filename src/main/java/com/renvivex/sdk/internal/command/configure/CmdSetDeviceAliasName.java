package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDeviceAliasName implements SDKParsable {

    private String mDeviceAliasName;

    public CmdSetDeviceAliasName(String deviceAliasName) {
        mDeviceAliasName = deviceAliasName;
    }

    public String getDeviceAliasName() {
        return mDeviceAliasName;
    }
}
