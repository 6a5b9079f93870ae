/*
 * Wraps one SDKSourceItem as an SDKParsable payload. Callers supply the item through the public
 * constructor, since the no-argument one is private, and may replace it later with setSourceItem.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPictureConfigurable implements SDKParsable {

    private ISDKSourceHelper.SDKSourceItem mSourceItem;

    private CmdGetPictureConfigurable() {
    }

    public ISDKSourceHelper.SDKSourceItem getSourceItem() {
        return mSourceItem;
    }

    public void setSourceItem(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.mSourceItem = sourceItem;
    }

    public CmdGetPictureConfigurable(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();
        this.mSourceItem = sourceItem;
    }

}
