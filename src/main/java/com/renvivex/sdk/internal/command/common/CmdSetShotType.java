/*
 * Carries a single SDKShotType value as a parsable command. The public constructor chains to the
 * private no-argument one.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShotType;

/**
 * cmd of set shot type
 */
public class CmdSetShotType implements SDKParsable {

    private SDKShotType mShotType;

    @SuppressWarnings("unused")
    private CmdSetShotType() {
        // noop
    }

    public CmdSetShotType(SDKShotType shotType) {
        this();
        // The shot type is stored without a check, so null is kept as given.
        mShotType = shotType;
    }

    public SDKShotType getShotType() {
        return mShotType;
    }

    public void setShotType(SDKShotType mShotType) {
        this.mShotType = mShotType;
    }
}
