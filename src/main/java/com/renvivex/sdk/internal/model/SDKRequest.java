package com.renvivex.sdk.internal.model;

import com.renvivex.sdk.internal.command.CmdCommandBox;

/**
 * One request to the service: the command's class name and its JSON. OpenSDK keeps a pool of these
 * and fills them through the setters.
 */
public class SDKRequest extends CmdCommandBox {

    public SDKRequest() {
        super(null, null);
    }
}
