/*
 * Holds one flag for a system reset request telling whether data is to be cleared; it is fixed at
 * construction unless the setter changes it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdResetSystem implements SDKParsable {

    private boolean mIsClearData;

    public boolean isClearData() {
        return mIsClearData;
    }

    public void setClearData(boolean isClearData) {
        mIsClearData = isClearData;
    }

    private CmdResetSystem() {

    }

    public CmdResetSystem(boolean isClearData) {
        this();
        mIsClearData = isClearData;
    }

}
