/*
 * Pairs a source item with an integer mode for an HDMI EDID command. Both fields are public and
 * are read through the two capitalised accessor methods. There are no setters, so changes go
 * through direct field writes.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiEdidVersion implements SDKParsable {

    public ISDKSourceHelper.SDKSourceItem HdmiEdidSource(){
        return mSourceItem;
    }

    public int HdmiEdidMode(){
        return mMode;
    }
	
    public CmdSetHdmiEdidVersion(ISDKSourceHelper.SDKSourceItem sourceItem, int mode) {
		mSourceItem = sourceItem;
		mMode = mode;
    }
	
	private CmdSetHdmiEdidVersion() { }
	
	public ISDKSourceHelper.SDKSourceItem mSourceItem;
	public int mMode;
	
	

}
