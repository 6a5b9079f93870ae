/*
 * Holds one SDKUSBSource as an SDKParsable result, which ResponseUtil.encodeResponse can serialize
 * to JSON.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class RespGetTouchChannel implements SDKParsable {
    /** 序列化对象 */
    private SDKUSBSource mSource;

    private RespGetTouchChannel() {
        // hiddenConstructor
    }

    /**
     * This is the only public constructor. The source is stored unchecked, so getSource may return
     * null.
     */
    public RespGetTouchChannel(SDKUSBSource source) {
        this();
        mSource = source;
    }

    public SDKUSBSource getSource() {
        return mSource;
    }

    public void setSource(SDKUSBSource source) {
        mSource = source;
    }
}
