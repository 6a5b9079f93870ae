/*
 * Wraps one SDKCapTouchUpgradeType value for a capacitive touch upgrade-type request; the value is
 * stored as given, so a null type is not rejected.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

public class CmdSetCapTouchUpgradeType implements SDKParsable {

    private SDKCapTouchUpgradeType mType;

    public SDKCapTouchUpgradeType getType() {
        return mType;
    }

    public void setType(SDKCapTouchUpgradeType type) {
        mType = type;
    }

    private CmdSetCapTouchUpgradeType() {

    }

    public CmdSetCapTouchUpgradeType(SDKCapTouchUpgradeType type) {
        this();
        mType = type;
    }

}
