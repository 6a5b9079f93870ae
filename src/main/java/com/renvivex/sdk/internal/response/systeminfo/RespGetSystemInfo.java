/*
 * Holds one SDKSystemInfo as an SDKParsable result, which ResponseUtil.encodeResponse can turn
 * into JSON.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSystemInfo;

public class RespGetSystemInfo implements SDKParsable {
    /** 序列化对象 */
    private SDKSystemInfo mInfo;

    private RespGetSystemInfo() {
        // hiddenConstructor
    }

    /**
     * Outside code must go through this constructor. It stores the value as passed and does no
     * null check.
     */
    public RespGetSystemInfo(SDKSystemInfo info) {
        this();
        mInfo = info;
    }

    public SDKSystemInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SDKSystemInfo info) {
        mInfo = info;
    }
}
