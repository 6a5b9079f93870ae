package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetUsbSource implements SDKParsable {

    private UsbType mType;

    public CmdGetUsbSource(UsbType type) {
        mType = type;
    }

    public UsbType getType() {
        return mType;
    }
}
