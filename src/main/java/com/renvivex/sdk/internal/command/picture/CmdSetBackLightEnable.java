/*
 * Carries one boolean flag as an SDKParsable payload. The flag is set only through the public
 * constructor, because the no-argument one is private.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetBackLightEnable implements SDKParsable {

    public boolean isEnabled;

    private CmdSetBackLightEnable() {
        super();
    }

    public CmdSetBackLightEnable(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }
}
