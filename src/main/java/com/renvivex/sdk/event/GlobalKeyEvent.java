/*
 * Copies the ten fields of an Android KeyEvent into plain fields so the event can be carried as a
 * simple bean, and rebuilds an equivalent KeyEvent from them. parseKeyEvent fills every field from
 * a source event, and the setters change one field each. dumpKeyEvent builds a new KeyEvent from
 * the current values on each call, so changes made to a returned event do not flow back into this
 * object.
 */
package com.renvivex.sdk.event;

import android.view.KeyEvent;

/**
 * 此类用于Key事件的传输
 */
public class GlobalKeyEvent {
    /**
     * All fields start at zero until parseKeyEvent or the setters fill them.
     */
    private int mAction;
    private int mDeviceId;
    private long mDownTime;
    private long mEventTime;
    private int mFlags;
    private int mKeyCode;
    private int mMetaState;
    private int mRepeatCount;
    private int mScanCode;
    private int mSource;

    /**
     * The argument order must match the ten-argument KeyEvent constructor: down time, event time,
     * action, key code, repeat count, meta state, device id, scan code, flags, source. Most of
     * these are ints, so swapping two would compile and silently mix up values.
     */
    public KeyEvent dumpKeyEvent() {
        return new KeyEvent(mDownTime, mEventTime, mAction, mKeyCode, mRepeatCount,
                mMetaState, mDeviceId, mScanCode, mFlags, mSource);
    }

    public int getAction() {
        return mAction;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public long getDownTime() {
        return mDownTime;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public int getMetaState() {
        return mMetaState;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    public int getScanCode() {
        return mScanCode;
    }

    public int getSource() {
        return mSource;
    }

    /**
     * The event must be non-null. Every field is overwritten, so nothing from an earlier event or
     * earlier setter calls survives.
     */
    public void parseKeyEvent(KeyEvent event) {
        mDeviceId = event.getDeviceId();
        mSource = event.getSource();
        mMetaState = event.getMetaState();
        mAction = event.getAction();
        mKeyCode = event.getKeyCode();
        mScanCode = event.getScanCode();
        mRepeatCount = event.getRepeatCount();
        mFlags = event.getFlags();
        mDownTime = event.getDownTime();
        mEventTime = event.getEventTime();
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDownTime(long downTime) {
        this.mDownTime = downTime;
    }

    public void setEventTime(long eventTime) {
        this.mEventTime = eventTime;
    }

    public void setFlags(int flags) {
        this.mFlags = flags;
    }

    public void setKeyCode(int keyCode) {
        this.mKeyCode = keyCode;
    }

    public void setMetaState(int metaState) {
        this.mMetaState = metaState;
    }

    public void setRepeatCount(int repeatCount) {
        this.mRepeatCount = repeatCount;
    }

    public void setScanCode(int scanCode) {
        this.mScanCode = scanCode;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    @Override
    public String toString() {
        // Flags and source are printed in hex through Integer.toHexString. Flags of 8 print as
        // "flags=0x8", and a negative value such as -1 prints as "0xffffffff".
        return "KeyEvent { " +
                "action=" + mAction +
                ", keyCode=" + mKeyCode +
                ", scanCode=" + mScanCode +
                ", metaState=" + mMetaState +
                ", flags=0x" + Integer.toHexString(mFlags) +
                ", repeatCount=" + mRepeatCount +
                ", eventTime=" + mEventTime +
                ", downTime=" + mDownTime +
                ", deviceId=" + mDeviceId +
                ", source=0x" + Integer.toHexString(mSource) +
                " }";
    }
}
