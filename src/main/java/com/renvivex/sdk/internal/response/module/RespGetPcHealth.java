/*
 * Wraps a single hardware-info object as a parsable response, exposing it through a getter and
 * setter.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.HardwareInfo;

public class RespGetPcHealth implements SDKParsable {
    /**
     * Holds whatever the constructor or setter received, possibly null.
     */
    private HardwareInfo mPcState;

    private RespGetPcHealth() {

    }

    public HardwareInfo getPcState() {
        return mPcState;
    }

    public void setPcState(HardwareInfo pcState) {
        mPcState = pcState;
    }

    public RespGetPcHealth(HardwareInfo pcState) {
        this();
        mPcState = pcState;
    }
}
