/*
 * Carries a forced screen on/off flag and an allow-intercept flag for a command. It has the same
 * fields, constructors and accessors as the plain screen-status command.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetScreenStatusForce implements SDKParsable {

	public CmdSetScreenStatusForce(boolean isOn) {
		mIsOn = isOn;
	}

	public CmdSetScreenStatusForce(boolean isOn, boolean IsAllowIntercept) {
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

	private CmdSetScreenStatusForce() { }

	private boolean mIsOn;
	/**
	 * Starts as true, so building with only the on/off flag leaves interception allowed.
	 */
	private boolean mIsAllowIntercept = true;

}
