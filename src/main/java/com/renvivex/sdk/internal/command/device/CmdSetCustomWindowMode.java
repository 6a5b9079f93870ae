/*
 * Holds an enable flag and two integers, total and value, as public fields. The public constructor
 * fills all three. toString prints all three in braces.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetCustomWindowMode implements SDKParsable {

	public boolean isEnable;
	public int total;
	public int value;

	private CmdSetCustomWindowMode() { }

	public CmdSetCustomWindowMode(boolean isEnable, int total, int value) {
		this.isEnable = isEnable;
		this.total = total;
		this.value = value;
	}

	@Override
	public String toString() {
		return "CmdSetCustomWindowMode{" +
				"isEnable=" + isEnable +
				", total=" + total +
				", value=" + value +
				'}';
	}
}
