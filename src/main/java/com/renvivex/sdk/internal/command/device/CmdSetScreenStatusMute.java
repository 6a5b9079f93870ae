/*
 * Carries screen on/off, mute and allow-intercept flags for a command. The constructors set on/off
 * and optionally mute. Only setIsAllowIntercept changes the intercept flag.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetScreenStatusMute implements SDKParsable {

	public CmdSetScreenStatusMute(boolean isOn) {
		mIsOn = isOn;
	}

	public CmdSetScreenStatusMute(boolean isOn, boolean isMute) {
		mIsOn = isOn;
		mIsMute = isMute;
	}

	public boolean isOn() {
		return mIsOn;
	}

	public void setOn(boolean isOn) {
		this.mIsOn = isOn;
	}

	public boolean isIsAllowIntercept() {
		return mIsAllowIntercept;
	}

	public void setIsAllowIntercept(boolean isAllowIntercept) {
		this.mIsAllowIntercept = isAllowIntercept;
	}

	public boolean isIsMute() {
		return mIsMute;
	}

	public void setIsMute(boolean isMute) {
		this.mIsMute = isMute;
	}

	private CmdSetScreenStatusMute() { }

	private boolean mIsOn;
	/**
	 * Starts as true, so the one-argument constructor yields a muted command.
	 */
	private boolean mIsMute = true;
	/**
	 * Stays true unless setIsAllowIntercept is called, because neither constructor assigns it.
	 */
	private boolean mIsAllowIntercept = true;

}
