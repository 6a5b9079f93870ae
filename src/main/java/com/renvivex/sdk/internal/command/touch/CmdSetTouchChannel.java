/*
 * Carries one SDKUSBSource for a touch channel request, set at construction and replaceable
 * through the setter; null is stored unchecked.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetTouchChannel implements SDKParsable {

    private SDKUSBSource mSource;

    public SDKUSBSource getSource() {
        return mSource;
    }

    public void setSource(SDKUSBSource source) {
        mSource = source;
    }

    private CmdSetTouchChannel() {

    }

    public CmdSetTouchChannel(SDKUSBSource source) {
        this();
        mSource = source;
    }

}
