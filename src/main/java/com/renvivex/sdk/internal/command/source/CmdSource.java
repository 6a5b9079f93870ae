/*
 * Pooled command carrying an SDKSourceType and optional data via CmdBase. Since the constructor is
 * private, instances only come from obtain, which draws on a static pool first, and are returned
 * with recycle.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdSource extends CmdBase {
    private static SDKPool<CmdSource> sPool = SDKPools.pool();
    private SDKSourceType mType;

    private CmdSource() {
        super(null);
    }

    public static CmdSource obtain(SDKSourceType type) {
        CmdSource cmd = sPool.obtain();
        if (cmd == null) {
            cmd = new CmdSource();
        }
        cmd.setType(type);
        return cmd;
    }

    /**
     * Builds on the single-argument obtain and only adds the data step.
     */
    public static CmdSource obtain(SDKSourceType type, Object data) {
        CmdSource cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKSourceType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKSourceType type) {
        this.mType = type;
    }
}
