/*
 * Carries a source item and an android Rect location as an SDKParsable payload, with isSwitchApp
 * encoding a three-way flag as an int.
 */
package com.renvivex.sdk.internal.command.source;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeSourceForPIP implements SDKParsable {
    public ISDKSourceHelper.SDKSourceItem sourceItem;
    public Rect location;
    public int isSwitchApp;


    private CmdChangeSourceForPIP() {
        super();
    }

    public CmdChangeSourceForPIP(ISDKSourceHelper.SDKSourceItem sourceItem, Rect location) {
        this();
        this.sourceItem = sourceItem;
        this.location = location;
        this.isSwitchApp = 0; // not set isSwitchApp
    }

    /**
     * Using 1 and 2 keeps 0 free for the two-argument form, so a reader can tell an omitted flag
     * from an explicit false; for example, passing false stores 2 while the other constructor
     * stores 0.
     */
    public CmdChangeSourceForPIP(ISDKSourceHelper.SDKSourceItem sourceItem, Rect location, boolean isSwitchApp) {
        this();
        this.sourceItem = sourceItem;
        this.location = location;
        this.isSwitchApp = isSwitchApp ? 1 : 2; // 1 = true; 2 = false
    }

    @Override
    public String toString() {
        return "CmdChangeSourceForPIP{" + "sourceItem=" + sourceItem + ", location=" + location + ", isSwitchApp=" + isSwitchApp + '}';
    }
}
