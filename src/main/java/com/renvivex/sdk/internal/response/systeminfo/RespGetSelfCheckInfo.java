/*
 * Holds one SDKSelfCheckInfo as an SDKParsable result, the kind of object
 * ResponseUtil.encodeResponse serializes to JSON.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSelfCheckInfo;

public class RespGetSelfCheckInfo implements SDKParsable {
    /** 序列化对象 */
    private SDKSelfCheckInfo mInfo;

    private RespGetSelfCheckInfo() {
        // hiddenConstructor
    }

    /**
     * This is the only public constructor. It chains to the private one and then stores info
     * unchecked, so null is accepted.
     */
    public RespGetSelfCheckInfo(SDKSelfCheckInfo info) {
        this();
        mInfo = info;
    }

    public SDKSelfCheckInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SDKSelfCheckInfo info) {
        mInfo = info;
    }
}
