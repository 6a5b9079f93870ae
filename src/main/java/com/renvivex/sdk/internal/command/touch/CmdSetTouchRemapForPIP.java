/*
 * Describes a touch remap request for picture-in-picture made of a source item, a Rect location
 * and an enable flag kept as an int, all in public fields.
 */
package com.renvivex.sdk.internal.command.touch;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTouchRemapForPIP implements SDKParsable {

    public ISDKSourceHelper.SDKSourceItem sourceItem;
    public Rect location;
    public int isEnable;


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CmdChangeSourceForPIP{");
        sb.append("sourceItem=").append(sourceItem);
        sb.append(", location=").append(location);
        sb.append(", isEnable=").append(isEnable);
        sb.append('}');
        return sb.toString();
    }

    private CmdSetTouchRemapForPIP() {

    }
    public CmdSetTouchRemapForPIP(ISDKSourceHelper.SDKSourceItem item, Rect location, boolean isEnable) {
        this();
        sourceItem = item;
        this.location = location;
        // The boolean is stored as 1 for true and 0 for false, so anything reading isEnable
        // compares against those ints.
        this.isEnable = isEnable ? 1 : 0;
    }

}
