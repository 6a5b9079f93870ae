package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetUsbSource implements SDKParsable {

    private UsbType mType;
    private SDKUSBSource mSource;

    public CmdSetUsbSource(UsbType type, SDKUSBSource source) {
        mType = type;
        mSource = source;
    }

    public UsbType getType() {
        return mType;
    }

    public SDKUSBSource getSource() {
        return mSource;
    }
}
