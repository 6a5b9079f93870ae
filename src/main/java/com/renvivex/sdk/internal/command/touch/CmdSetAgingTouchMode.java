/*
 * Holds one enable flag for the touch aging mode request, fixed at construction and changeable
 * through the setter.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAgingTouchMode implements SDKParsable {

    private boolean mEnable;

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    private CmdSetAgingTouchMode() {

    }
    public CmdSetAgingTouchMode(boolean enable) {
        this();
        mEnable = enable;
    }

}
