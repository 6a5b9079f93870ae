/*
 * Wraps one source item, a nested type of the source helper interface, as a parsable response.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespSourceItemResult implements SDKParsable {
    /**
     * Assigned by the public constructor and replaceable through the setter; both store the
     * reference given, including null.
     */
    private ISDKSourceHelper.SDKSourceItem sdkSourceItem;

    private RespSourceItemResult() {

    }

    public ISDKSourceHelper.SDKSourceItem getSdkSourceItem() {
        return sdkSourceItem;
    }

    public void setSdkSourceItem(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        this.sdkSourceItem = sdkSourceItem;
    }

    public RespSourceItemResult(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        this();
        this.sdkSourceItem = sdkSourceItem;
    }
}
