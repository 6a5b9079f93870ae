/*
 * Carries a single shell command string as a parsable payload; the value is set at construction
 * and can be replaced through the setter.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdExecShellCommand implements SDKParsable {

    private String mCommand;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    private CmdExecShellCommand() {

    }

    public CmdExecShellCommand(String command) {
        this();
        mCommand = command;
    }

}
