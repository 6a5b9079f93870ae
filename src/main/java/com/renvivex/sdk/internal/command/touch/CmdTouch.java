/*
 * Pooled touch command pairing an SDKTouchType with data from CmdBase; obtain reuses a pooled
 * instance or creates one, and recycle hands it back to the shared pool.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdTouch extends CmdBase {

	private static SDKPool<CmdTouch> sPool = SDKPools.<CmdTouch> pool();
	private SDKTouchType mType;

	public static CmdTouch obtain(SDKTouchType type) {
		CmdTouch touch = sPool.obtain();
		if (touch == null) {
			touch = new CmdTouch();
		}
		touch.mType = type;
		return touch;
	}

	public static CmdTouch obtain(SDKTouchType type, Object data) {
		CmdTouch Touch = obtain(type);
		Touch.setData(data);
		return Touch;
	}

	@Override
	public void clear() {
		super.clear();
		mType = null;
	}

	public SDKTouchType getType() {
		return mType;
	}

	@Override
	public void recycle() {
		sPool.recycle(this);
	}

	public void setType(SDKTouchType type) {
		mType = type;
	}

	/**
	 * Private, so outside code gets instances only through obtain; passes null to the CmdBase
	 * constructor.
	 */
	private CmdTouch() {
		super(null);
	}
}
