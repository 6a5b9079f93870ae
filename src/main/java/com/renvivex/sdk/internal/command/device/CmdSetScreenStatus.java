/*
 * Carries a screen on/off flag and an allow-intercept flag for a command. Either constructor can
 * build it, and setters can change the flags afterwards.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetScreenStatus implements SDKParsable {

	public CmdSetScreenStatus(boolean isOn) {
		mIsOn = isOn;
	}

	public CmdSetScreenStatus(boolean isOn, boolean IsAllowIntercept) {
		mIsOn = isOn;
		mIsAllowIntercept = IsAllowIntercept;
	}

	public boolean isOn() {
		return mIsOn;
	}

	public boolean isIsAllowIntercept() {
		return mIsAllowIntercept;
	}

	public void setOn(boolean on) {
		mIsOn = on;
	}

	public void setIsAllowIntercept(boolean isAllowIntercept) {
		mIsAllowIntercept = isAllowIntercept;
	}

	private CmdSetScreenStatus() { }

	private boolean mIsOn;
	/**
	 * Starts as true, so the one-argument constructor leaves interception allowed unless the
	 * two-argument constructor or the setter changes it.
	 */
	private boolean mIsAllowIntercept = true;
	
}
