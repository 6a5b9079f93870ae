/*
 * Pairs an upgrade type with an upgrade result in one parsable response. The public constructor
 * sets both fields, and each has its own getter and setter, so either can be replaced
 * independently of the other.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;

public class RespGetUpgradeInfo implements SDKParsable {
    private SDKUpgradeType mUpgradeType;
    private SDKUpgradeResult mUpgradeResult;

    private RespGetUpgradeInfo() {

    }

    public SDKUpgradeResult getUpgradeResult() {
        return mUpgradeResult;
    }

    public SDKUpgradeType getUpgradeType() {
        return mUpgradeType;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        mUpgradeResult = upgradeResult;
    }

    public void setUpgradeType(SDKUpgradeType upgradeType) {
        mUpgradeType = upgradeType;
    }

    /**
     * Arguments go in type-then-result order, matching the field declarations; swapping them would
     * not compile since the types differ.
     */
    public RespGetUpgradeInfo(SDKUpgradeType upgradeType,
                              SDKUpgradeResult upgradeResult) {
        this();
        mUpgradeType = upgradeType;
        mUpgradeResult = upgradeResult;
    }
}
