/*
 * Holds one SDKNetworkInfo as an SDKParsable result, the kind ResponseUtil.encodeResponse
 * serializes to JSON.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKNetworkInfo;

public class RespGetNetworkInfo implements SDKParsable {
    /** 序列化对象 */
    private SDKNetworkInfo mInfo;

    private RespGetNetworkInfo() {
        // hiddenConstructor
    }

    /**
     * The hidden no-arg constructor runs first. The value is stored without a null check, and
     * getInfo returns it as given.
     */
    public RespGetNetworkInfo(SDKNetworkInfo info) {
        this();
        mInfo = info;
    }

    public SDKNetworkInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SDKNetworkInfo info) {
        mInfo = info;
    }
}
