/*
 * Forwards device control calls, such as key events, launcher queries and opening settings pages,
 * to the service VSServiceManager returns for "vscontrol". The class defines its own LauncherMode,
 * Position and VSKeyItem enums and converts them to and from the library's enums by constant name
 * through Utils.enumMapping. When a value has no same-named library constant the call is skipped
 * without error. getInstance shares one lazily built instance, and the constructor fills the
 * delegate through setVsService.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;

import com.pelrotro.vsapi.VSServiceManager;

/**
 * Same as VSControlManager in VSApi library
 */
public class VSControlManager {
    /**
     * Delegate that every method forwards to; replaced whenever setVsService is called.
     */
    com.pelrotro.vsapi.VSControlManager controlManager;

    private static volatile VSControlManager sVsControlManager;
    /**
     * Double-checked locking on the class; only the first caller's context is used.
     */
    public static VSControlManager getInstance(Context context){
        if(sVsControlManager ==null){
            synchronized (VSControlManager.class){
                if(sVsControlManager ==null){
                    sVsControlManager =new VSControlManager(context);
                }
            }
        }
        return sVsControlManager;
    }

    public VSControlManager(Context context) {
        setVsService(context);
    }

    /**
     * Constant names must match the library's LauncherMode names exactly, since conversion
     * compares them as strings; a constant without a match maps to null.
     */
    public enum LauncherMode{
        Education,
        Corporate,
        WCD
    }

    /**
     * Converted by name to the library's Position before each switchTo call.
     */
    public enum Position{
        Left,
        Right
    }

    /**
     * A constant reaches the service only if the library's VSKeyItem has one with the same name.
     */
    public enum VSKeyItem {
        MENU, UP, DOWN, LEFT, RIGHT, ENTER, AUTO, BLANK, SOURCE, FREEZE, MUTE, EXIT
    }

    @Deprecated
    public String getFileBrowserPackageName() {
        return controlManager.getFileBrowserPackageName();
    }

    @Deprecated
    public LauncherMode getLauncherMode() {
        // Returns null when the library's mode has no same-named constant here; a null mode from
        // the service throws NullPointerException inside the mapping.
        return Utils.enumMapping(controlManager.getLauncherMode(), LauncherMode.class);
    }

    @Deprecated
    public String getSettingsPackageName() {
        return controlManager.getSettingsPackageName();
    }

    @Deprecated
    public void openFileWithFileBrowser(String element) {
        controlManager.openFileWithFileBrowser(element);
    }

    public void sendVSKeyEvent(VSKeyItem item) {
        // A null item throws NullPointerException inside the mapping, before the service is
        // reached.
        com.pelrotro.vsapi.VSControlManager.VSKeyItem vsKeyItem = Utils.enumMapping(item, com.pelrotro.vsapi.VSControlManager.VSKeyItem.class);
        // No key event is sent when the name has no library counterpart.
        if(vsKeyItem != null){
            controlManager.sendVSKeyEvent(vsKeyItem);
        }
    }

    public void setVsService(Context context) {
        // Throws ClassCastException if the service found under "vscontrol" is of another type.
        controlManager = (com.pelrotro.vsapi.VSControlManager) VSServiceManager.getService(
                context, "vscontrol");
    }

    @Deprecated
    public void switchToAudioTab(Position carbon) {
        // Still forwards despite the deprecation; each switchTo method below converts the same way
        // and skips the call when no library Position matches.
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToAudioTab(vsPosition);
        }
    }

    public void switchToDataTimeSettings(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToDataTimeSettings(vsPosition);
        }
    }

    @Deprecated
    public void switchToDisplayTab(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToDisplayTab(vsPosition);
        }
    }

    public void switchToEthernetSettings(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToEthernetSettings(vsPosition);
        }
    }

    @Deprecated
    public void switchToOSDSettings(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToOSDSettings(vsPosition);
        }
    }

    public void switchToSettings(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        // A null carbon is not skipped: it throws NullPointerException inside the mapping, as in
        // every switchTo method.
        if(vsPosition != null){
            controlManager.switchToSettings(vsPosition);
        }
    }

    @Deprecated
    public void switchToVGATab(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToVGATab(vsPosition);
        }
    }

    public void switchToWifiSettings(Position carbon) {
        com.pelrotro.vsapi.VSControlManager.Position vsPosition = Utils.enumMapping(carbon, com.pelrotro.vsapi.VSControlManager.Position.class);
        if(vsPosition != null){
            controlManager.switchToWifiSettings(vsPosition);
        }
    }
}
