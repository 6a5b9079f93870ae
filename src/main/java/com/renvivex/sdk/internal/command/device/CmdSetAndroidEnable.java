/*
 * Carries two independent flags for a command: whether Android is enabled and whether the toolbar
 * is enabled. The no-argument constructor leaves both false. The two-argument constructor or the
 * setters assign each flag separately.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAndroidEnable implements SDKParsable {

    private boolean mAndroidEnable;

    private boolean mToolbarEnable;

    public boolean isAndroidEnable() {
        return mAndroidEnable;
    }

    public boolean isToolbarEnable() {
        return mToolbarEnable;
    }

    public void setAndroidEnable(boolean androidEnable) {
        mAndroidEnable = androidEnable;
    }

    public void setToolbarEnable(boolean toolbarEnable) {
        mToolbarEnable = toolbarEnable;
    }

    public CmdSetAndroidEnable() {
    }

    public CmdSetAndroidEnable(boolean androidEnable, boolean toolbarEnable) {
        mAndroidEnable = androidEnable;
        mToolbarEnable = toolbarEnable;
    }

}
