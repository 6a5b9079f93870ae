/*
 * Holds a single enable flag for a UART setting request, given at construction and changeable
 * through the setter.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetUart implements SDKParsable {

    private boolean mEnable;

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    private CmdSetUart() {

    }
    public CmdSetUart(boolean enable) {
        this();
        mEnable = enable;
    }

}
