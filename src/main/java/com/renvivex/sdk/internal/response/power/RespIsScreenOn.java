/*
 * Carries one screen on/off flag as a parsable response, set at construction and readable or
 * replaceable afterwards.
 */
package com.renvivex.sdk.internal.response.power;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIsScreenOn implements SDKParsable {
    private boolean mIsOn;

    private RespIsScreenOn() {

    }

    public boolean isOn() {
        return mIsOn;
    }

    public void setOn(boolean on) {
        mIsOn = on;
    }

    public RespIsScreenOn(boolean isOn) {
        this();
        mIsOn = isOn;
    }
}
