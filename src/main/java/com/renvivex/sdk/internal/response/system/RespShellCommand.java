/*
 * Wraps one shell-command result as a parsable response; the constructor stores it and the
 * accessors read or replace that reference.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShellResult;

public class RespShellCommand implements SDKParsable {
    /**
     * Holds whatever the constructor or setter received, which may be null.
     */
    private SDKShellResult mShellResult;

    private RespShellCommand() {

    }

    public SDKShellResult getShellResult() {
        return mShellResult;
    }

    public void setShellResult(SDKShellResult shellResult) {
        mShellResult = shellResult;
    }

    public RespShellCommand(SDKShellResult shellResult) {
        this();
        mShellResult = shellResult;
    }
}
