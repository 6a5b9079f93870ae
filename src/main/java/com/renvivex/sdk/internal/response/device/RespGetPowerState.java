package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper.SDKPowerState;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetPowerState implements SDKParsable {
    public SDKPowerState powerState;

    private RespGetPowerState() {

    }
}
