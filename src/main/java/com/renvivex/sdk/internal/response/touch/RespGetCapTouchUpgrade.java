/*
 * Holds one SDKCapTouchUpgradeType as an SDKParsable result, the kind of object
 * ResponseUtil.encodeResponse serializes to JSON under its simple class name.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

public class RespGetCapTouchUpgrade implements SDKParsable {
    /** 序列化对象 */
    private SDKCapTouchUpgradeType mType;

    private RespGetCapTouchUpgrade() {
        // hiddenConstructor
    }

    /**
     * The private constructor runs first. The type is then stored as given, and null is accepted.
     */
    public RespGetCapTouchUpgrade(SDKCapTouchUpgradeType type) {
        this();
        mType = type;
    }

    public SDKCapTouchUpgradeType getType() {
        return mType;
    }

    public void setType(SDKCapTouchUpgradeType type) {
        mType = type;
    }
}
