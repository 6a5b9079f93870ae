/*
 * Carries a picture property setting as an SDKParsable payload: a PicturePropertyType plus
 * whichever extras the chosen constructor fills in, such as a source item, a color temperature
 * mode, a reason string or a reset level. Fields a constructor leaves out keep Java defaults, null
 * for references and 0 for value, so readers must check which fields were set.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPictureProperty implements SDKParsable {
    public PicturePropertyType picturePropertyType;
    public int value;
    public ISDKSourceHelper.SDKSourceItem sourceItem;
    public ISDKPictureHelper.SDKColorTemp colorTempMode;
    public String reason;
    public ISDKPictureHelper.SDKRESETSolution level;

    private CmdSetPictureProperty() {
        super();
    }

    public CmdSetPictureProperty(PicturePropertyType picturePropertyType, int value) {
        this();
        this.picturePropertyType = picturePropertyType;
        this.value = value;
    }

    public CmdSetPictureProperty(PicturePropertyType type, ISDKSourceHelper.SDKSourceItem sourceItem, int value) {
        this(type, value);
        this.sourceItem = sourceItem;
    }

    /**
     * Sets the fields directly instead of chaining to the two-argument form, with the same result
     * for type and value.
     */
    public CmdSetPictureProperty(PicturePropertyType picturePropertyType, ISDKPictureHelper.SDKColorTemp colorTempMode, int value) {
        this();
        this.picturePropertyType = picturePropertyType;
        this.colorTempMode = colorTempMode;
        this.value = value;
    }

    public CmdSetPictureProperty(PicturePropertyType picturePropertyType, int value, String reason) {
        this();
        this.picturePropertyType = picturePropertyType;
        this.value = value;
        this.reason = reason;
    }

    /**
     * This form sets no value, so value stays 0.
     */
    public CmdSetPictureProperty(PicturePropertyType picturePropertyType, ISDKPictureHelper.SDKRESETSolution level) {
        this();
        this.picturePropertyType = picturePropertyType;
        this.level = level;
    }

}
