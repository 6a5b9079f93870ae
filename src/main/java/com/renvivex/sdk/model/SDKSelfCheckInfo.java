/*
 * Holds six self-check results, one int each for power, PC, Android slot, DVD, internal and touch
 * state. They come either from the setters or from a byte array read in fixed order.
 */
package com.renvivex.sdk.model;

public class SDKSelfCheckInfo {

    //自检数据
    private int mPowerState; //电源状态是否正常
    private int mPcState; //pc状态是否正常
    private int mAndroidSlotState; //安卓卡槽状态是否正常
    private int mDVDState; //光驱状态是否正常
    private int mInternalState; //内部图标是否正常
    private int mTouchState; //触摸是否正常

    public SDKSelfCheckInfo() {
    }

    public int getAndroidSlotState() {
        return mAndroidSlotState;
    }

    public int getDVDState() {
        return mDVDState;
    }

    public int getInternalState() {
        return mInternalState;
    }

    public int getPcState() {
        return mPcState;
    }

    public int getPowerState() {
        return mPowerState;
    }

    public int getTouchState() {
        return mTouchState;
    }

    public void setAndroidSlotState(int androidSlotState) {
        mAndroidSlotState = androidSlotState;
    }

    public void setDVDState(int DVDState) {
        mDVDState = DVDState;
    }

    public void setInternalState(int internalState) {
        mInternalState = internalState;
    }

    public void setPcState(int pcState) {
        mPcState = pcState;
    }

    public void setPowerState(int powerState) {
        mPowerState = powerState;
    }

    public void setTouchState(int touchState) {
        mTouchState = touchState;
    }


    /**
     * data must hold at least six bytes, else an ArrayIndexOutOfBoundsException is thrown; index 0
     * is power, 1 PC, 2 Android slot, 3 DVD, 4 internal, 5 touch, and extra bytes are ignored.
     * Bytes sign-extend, so a byte 0xFF is stored as -1, not 255.
     */
    public SDKSelfCheckInfo(byte[] data) {
        mPowerState = data[0];
        mPcState = data[1];
        mAndroidSlotState = data[2];
        mDVDState = data[3];
        mInternalState = data[4];
        mTouchState = data[5];
    }
}
