/*
 * Pooled system-info command pairing an SDKSystemInfoType with data from CmdBase; obtain takes an
 * instance from the shared pool or builds one, and recycle returns it.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdSystemInfo extends CmdBase {

	private static SDKPool<CmdSystemInfo> sPool = SDKPools.<CmdSystemInfo> pool();
	private SDKSystemInfoType mType;
	
	public static CmdSystemInfo obtain(SDKSystemInfoType type) {
		CmdSystemInfo sysInfo = sPool.obtain();
		if(sysInfo == null) {
			sysInfo = new CmdSystemInfo();
		}
		sysInfo.mType = type;
		return sysInfo;
	}
	
	/**
	 * Sets the type through the single-argument obtain and then attaches the data, so both
	 * overloads share the same pool path.
	 */
	public static CmdSystemInfo obtain(SDKSystemInfoType type, Object data) {
		CmdSystemInfo sysInfo = obtain(type);
		sysInfo.setData(data);
		return sysInfo;
	}

	@Override
	public void clear() {
		super.clear();
		mType = null;
	}

	public SDKSystemInfoType getType() {
		return mType;
	}
	
	@Override
	public void recycle() {
		sPool.recycle(this);
	}

	public void setType(SDKSystemInfoType type) {
		mType = type;
	}
	
	private CmdSystemInfo() {
		super(null);
    }
}
