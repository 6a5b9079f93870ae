/*
 * Names an app package and whether it should be enabled, as a parsable command bean.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAppEnable implements SDKParsable {
    private String packageName;
    private boolean isEnable;

    /**
     * Unlike the other command beans, the public constructor does not chain to this one.
     */
    @SuppressWarnings("unused")
    private CmdSetAppEnable() {
        // noop
    }

    public CmdSetAppEnable(String packageName, boolean isEnable) {
        this.packageName = packageName;
        this.isEnable = isEnable;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * The field is named isEnable but its accessors are isEnable and setEnable, so bean-style
     * tools see the property as "enable".
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
