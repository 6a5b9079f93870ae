/*
 * A command that is pooled and carries a device type plus an optional data payload. The obtain
 * methods reuse an instance from a static pool shared by all CmdDevice objects, or build a new
 * one, and then set the type. recycle hands the instance back to that pool.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdDevice extends CmdBase {
    private SDKDeviceType mType;

    private static SDKPool<CmdDevice> sPool = SDKPools.pool();

    private CmdDevice() {
        super(null);
    }

    public static CmdDevice obtain(SDKDeviceType type) {
        CmdDevice cmd = sPool.obtain();
        // If the pool returns null, a fresh instance is built, so obtain never returns null.
        if (cmd == null) {
            cmd = new CmdDevice();
        }
        cmd.mType = type;
        return cmd;
    }

    public static CmdDevice obtain(SDKDeviceType type, Object data) {
        // The one-argument obtain sets the type first, and then the base class stores the data.
        CmdDevice cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the type as well, so that a reused instance does not keep the previous command's
        // type.
        mType = null;
    }

    public SDKDeviceType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKDeviceType type) {
        mType = type;
    }
}
