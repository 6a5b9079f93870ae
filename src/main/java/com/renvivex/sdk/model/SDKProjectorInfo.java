/*
 * Wraps a single projector state from the SDKProjector enum in ISDKDeviceHelper so it can travel
 * as one SDKParsable object. The private constructor leaves the state null; the public constructor
 * and the setter store whatever is passed, including null.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Projector info
 *
 */
public class SDKProjectorInfo implements SDKParsable {

    /**
     * 投影仪的状态
     */
    private ISDKDeviceHelper.SDKProjector mSDKProjector;

    private SDKProjectorInfo() {

    }

    public SDKProjectorInfo(ISDKDeviceHelper.SDKProjector SDKProjector) {
        mSDKProjector = SDKProjector;
    }

    public ISDKDeviceHelper.SDKProjector getSDKProjector() {
        return mSDKProjector;
    }

    public void setSDKProjector(ISDKDeviceHelper.SDKProjector SDKProjector) {
        mSDKProjector = SDKProjector;
    }

    @Override
    public String toString() {
        return "SDKProjectorInfo{" +
                "mSDKProjector=" + mSDKProjector +
                '}';
    }
}
