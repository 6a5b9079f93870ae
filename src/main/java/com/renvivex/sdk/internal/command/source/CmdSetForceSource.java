/*
 * Wraps a single SDKSourceItem in an SDKParsable payload. Only the one-argument constructor is
 * public, so every instance starts with the item it was built with, though setSourceItem may swap
 * it later.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetForceSource implements SDKParsable {
    private ISDKSourceHelper.SDKSourceItem mSourceItem;

    private CmdSetForceSource() {
        super();
    }

    public ISDKSourceHelper.SDKSourceItem getSourceItem() {
        return mSourceItem;
    }

    public void setSourceItem(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.mSourceItem = sourceItem;
    }

    public CmdSetForceSource(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();
        mSourceItem = sourceItem;
    }
}
