/*
 * Describes an APK install request made of a file path, an optional action string and a silent
 * flag, filled through one of two public constructors or the setters.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdInstallAPK implements SDKParsable {

    private boolean mIsSilent;
    private String mAction;
    private String mPath;

    public String getAction() {
        return mAction;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isSilent() {
        return mIsSilent;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSilent(boolean isSilent) {
        mIsSilent = isSilent;
    }

    private CmdInstallAPK() {

    }

    /**
     * Leaves the action null, so callers reading getAction must allow for that when this
     * constructor was used.
     */
    public CmdInstallAPK(String path, boolean isSilent) {
        this();
        mIsSilent = isSilent;
        mPath = path;
    }

    public CmdInstallAPK(String path, String action, boolean isSilent) {
        this();
        mIsSilent = isSilent;
        mAction = action;
        mPath = path;
    }

}
