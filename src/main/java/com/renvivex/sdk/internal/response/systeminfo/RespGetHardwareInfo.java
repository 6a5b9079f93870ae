/*
 * Holds one SDKHardwareInfo as an SDKParsable result, which ResponseUtil.encodeResponse can
 * serialize to JSON.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHardwareInfo;

public class RespGetHardwareInfo implements SDKParsable {
    /** 序列化对象 */
    private SDKHardwareInfo mInfo;

    private RespGetHardwareInfo() {
        // hiddenConstructor
    }

    /**
     * This is the only public way to create one; the value is stored unchecked, so a null info is
     * later returned as null.
     */
    public RespGetHardwareInfo(SDKHardwareInfo info) {
        this();
        mInfo = info;
    }

    public SDKHardwareInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SDKHardwareInfo info) {
        mInfo = info;
    }
}
