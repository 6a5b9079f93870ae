/*
 * Describes a touch upgrade request: the upgrade file path plus silence and no-reboot flags. The
 * no-arg constructor here is public, so all three fields can also be filled purely through
 * setters.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeTouch implements SDKParsable {

    /**
     * Path of the upgrade file.
     */
    private String path;

    public String getPath() {
        return path;
    }

    private boolean silence;

    public boolean isSilence() {
        return silence;
    }

    private boolean willNotReboot;

    public boolean isWillNotReboot() {
        return willNotReboot;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    public void setWillNotReboot(boolean willNotReboot) {
        this.willNotReboot = willNotReboot;
    }

    public CmdUpgradeTouch() {
    }

    public CmdUpgradeTouch(String path, boolean silence, boolean willNotReboot) {
        this.path = path;
        this.silence = silence;
        this.willNotReboot = willNotReboot;
    }

    /**
     * Only the path is set here; silence and willNotReboot keep their default of false.
     */
    public CmdUpgradeTouch(String path) {
        this.path = path;
    }
}
