/*
 * Holds a card id and a Weigand sensor type for a door-control command. The public constructor
 * sets both fields. The private no-argument constructor leaves both null. The fields are public,
 * so callers may write them directly as well as through the setters.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdDoorControl implements SDKParsable {
    public String mCardId;
    /**
     * 感应器类型
     */
    public ISDKDeviceHelper.WeigandType mType;

    public String getCardId() {
        return mCardId;
    }

    public ISDKDeviceHelper.WeigandType getType() {
        return mType;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public void setType(ISDKDeviceHelper.WeigandType type) {
        mType = type;
    }

    private CmdDoorControl() {
    }

    public CmdDoorControl(String cardId, ISDKDeviceHelper.WeigandType type) {
        mCardId = cardId;
        mType = type;
    }
}
