/*
 * Carries one integer key code for a key-event request; the value is stored unchecked, so any int,
 * negatives included, is accepted.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendKeyEvent implements SDKParsable {

    private int mKeyCode;

    public int getKeyCode() {
        return mKeyCode;
    }

    public void setKeyCode(int keyCode) {
        mKeyCode = keyCode;
    }

    private CmdSendKeyEvent() {

    }

    public CmdSendKeyEvent(int keyCode) {
        this();
        mKeyCode = keyCode;
    }

}
