/*
 * Carries one SDKIIpRemoteState as an SDKParsable payload. Both constructors are public, so the
 * state may start null and be filled in later through setState.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIIpRemoteState;

public class CmdSetIIpRemoteStatus implements SDKParsable {
    private SDKIIpRemoteState mState;

    public CmdSetIIpRemoteStatus() {
        super();
    }

    public SDKIIpRemoteState getState() {
        return mState;
    }

    public void setState(SDKIIpRemoteState state) {
        this.mState = state;
    }

    public CmdSetIIpRemoteStatus(SDKIIpRemoteState state) {
        this();
        mState = state;
    }
}
