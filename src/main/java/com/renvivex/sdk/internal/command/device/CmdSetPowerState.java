package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper.SDKPowerState;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPowerState implements SDKParsable {

    private SDKPowerState mPowerState;

    public CmdSetPowerState(SDKPowerState powerState) {
        mPowerState = powerState;
    }

    public SDKPowerState getPowerState() {
        return mPowerState;
    }
}
