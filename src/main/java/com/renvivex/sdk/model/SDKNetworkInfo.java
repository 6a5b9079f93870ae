/*
 * Groups four hardware records for the network side: the cable network MAC, two numbered MAC
 * entries and the USB PHY MAC status. Each setter returns this, so a caller can fill all four in
 * one chained expression; any field left unset stays null.
 */
package com.renvivex.sdk.model;

public class SDKNetworkInfo {
    private HardwareInfo mCableNetWorkMac;
    private HardwareInfo mMac8152;
    private HardwareInfo mMac8153;
    private HardwareInfo mUsbPhyMacStatus;

    public HardwareInfo getCableNetWorkMac() {
        return mCableNetWorkMac;
    }

    /**
     * Returns this so calls chain, e.g. new SDKNetworkInfo().setCableNetWorkMac(a).setMac8152(b).
     */
    public SDKNetworkInfo setCableNetWorkMac(HardwareInfo cableNetWorkMac) {
        mCableNetWorkMac = cableNetWorkMac;
        return this;
    }

    public HardwareInfo getMac8152() {
        return mMac8152;
    }

    public SDKNetworkInfo setMac8152(HardwareInfo mac8152) {
        mMac8152 = mac8152;
        return this;
    }

    public HardwareInfo getMac8153() {
        return mMac8153;
    }

    public SDKNetworkInfo setMac8153(HardwareInfo mac8153) {
        mMac8153 = mac8153;
        return this;
    }

    public HardwareInfo getUsbPhyMacStatus() {
        return mUsbPhyMacStatus;
    }

    public SDKNetworkInfo setUsbPhyMacStatus(HardwareInfo usbPhyMacStatus) {
        mUsbPhyMacStatus = usbPhyMacStatus;
        return this;
    }
}
