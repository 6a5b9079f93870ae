/*
 * Wraps a single upgrade result as a parsable response; unlike the upgrade-info response it
 * carries no upgrade type.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;

public class RespGetUpgradeResult implements SDKParsable {
    private SDKUpgradeResult mUpgradeResult;

    /**
     * Only reachable from inside the class; the public constructor chains to it.
     */
    private RespGetUpgradeResult() {

    }

    public SDKUpgradeResult getUpgradeResult() {
        return mUpgradeResult;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        mUpgradeResult = upgradeResult;
    }

    public RespGetUpgradeResult(SDKUpgradeResult upgradeResult) {
        this();
        mUpgradeResult = upgradeResult;
    }
}
