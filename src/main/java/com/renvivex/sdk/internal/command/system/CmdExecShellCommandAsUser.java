/*
 * Carries one shell command string, shaped like the plain shell command payload but kept as a
 * separate type.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdExecShellCommandAsUser implements SDKParsable {
    private String mCommand;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    private CmdExecShellCommandAsUser() {

    }

    /**
     * The command is stored as given, so null or empty strings are not rejected.
     */
    public CmdExecShellCommandAsUser(String command) {
        this();
        mCommand = command;
    }
}
