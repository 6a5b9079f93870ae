/*
 * A command that is pooled and carries a module type plus an optional data payload. The obtain
 * methods pull an instance from a static pool shared by all CmdModule objects, or make a new one,
 * and then assign the type. recycle gives the instance back to that pool.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdModule extends CmdBase {
    private SDKModuleType mType;

    private static SDKPool<CmdModule> sPool = SDKPools.pool();

    private CmdModule() {
        super(null);
    }

    public static CmdModule obtain(SDKModuleType type) {
        CmdModule cmd = sPool.obtain();
        // When the pool returns null, a new instance is constructed, so the caller always receives
        // an object.
        if (cmd == null) {
            cmd = new CmdModule();
        }
        cmd.mType = type;
        return cmd;
    }

    public static CmdModule obtain(SDKModuleType type, Object data) {
        // Sets the type through the one-argument obtain first, and then stores data through the
        // base class.
        CmdModule cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        // Clears the type too, so a recycled instance does not keep the previous module type.
        mType = null;
    }

    public SDKModuleType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKModuleType type) {
        mType = type;
    }
}
