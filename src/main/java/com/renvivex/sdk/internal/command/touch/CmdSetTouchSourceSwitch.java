/*
 * Holds one toAndroid flag for a touch source switch request, set at construction and changeable
 * through the setter.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTouchSourceSwitch implements SDKParsable {

    private boolean mToAndroid;

    public boolean isToAndroid() {
        return mToAndroid;
    }

    public void setToAndroid(boolean toAndroid) {
        mToAndroid = toAndroid;
    }

    private CmdSetTouchSourceSwitch() {

    }

    /**
     * This constructor does not call this(), which changes nothing because the private constructor
     * is empty.
     */
    public CmdSetTouchSourceSwitch(boolean toAndroid) {
        mToAndroid = toAndroid;
    }

}
