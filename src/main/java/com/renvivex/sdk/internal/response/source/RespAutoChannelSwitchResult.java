/*
 * Wraps a single auto channel switch item, a nested type of the source helper interface, as a
 * parsable response.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespAutoChannelSwitchResult implements SDKParsable {
    /**
     * Set by the public constructor; the getter returns this same reference rather than a copy,
     * and the setter can swap it for another item or null.
     */
    private ISDKSourceHelper.AutoChannelSwitchItem mAutoChannelSwitchItem;

    private RespAutoChannelSwitchResult() {

    }

    public ISDKSourceHelper.AutoChannelSwitchItem getAutoChannelSwitchItem() {
        return mAutoChannelSwitchItem;
    }

    public void setAutoChannelSwitchItem(ISDKSourceHelper.AutoChannelSwitchItem autoChannelSwitchItem) {
        mAutoChannelSwitchItem = autoChannelSwitchItem;
    }

    public RespAutoChannelSwitchResult(ISDKSourceHelper.AutoChannelSwitchItem autoChannelSwitchItem) {
        this();
        mAutoChannelSwitchItem = autoChannelSwitchItem;
    }
}
