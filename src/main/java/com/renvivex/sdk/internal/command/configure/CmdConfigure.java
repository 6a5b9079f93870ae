/*
 * Configure command that adds an SDKConfigureType to CmdBase's data and reuses instances through a
 * static pool. obtain takes a pooled instance or creates one, then sets the type and optionally
 * the data. recycle hands the instance back to the pool for later obtain calls.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

/**
 * SDKCommand-Configure包装类<br>
 */
public class CmdConfigure extends CmdBase {
    private SDKConfigureType mType;

    private static SDKPool<CmdConfigure> sPool = SDKPools.pool();

    private CmdConfigure() {
        super(null);
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKConfigureType getType() {
        return mType;
    }

    public static CmdConfigure obtain(SDKConfigureType type) {
        CmdConfigure cmdConfig = sPool.obtain();
        // An empty pool yields null, and then a fresh instance is built.
        cmdConfig = cmdConfig == null ? new CmdConfigure() : cmdConfig;
        cmdConfig.mType = type;
        return cmdConfig;
    }

    public static CmdConfigure obtain(SDKConfigureType type, Object data) {
        // The single-argument obtain sets only the type, so the data on a reused instance is
        // overwritten only here.
        CmdConfigure cmdConfig = obtain(type);
        cmdConfig.setData(data);
        return cmdConfig;
    }

    @Override
    public void recycle() {
        // Once recycled, the instance may be handed out by a later obtain, so callers must drop
        // their reference.
        sPool.recycle(this);
    }

    public void setType(SDKConfigureType type) {
        this.mType = type;
    }
}
