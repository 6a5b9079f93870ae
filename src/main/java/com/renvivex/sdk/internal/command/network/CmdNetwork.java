/*
 * Pooled command that pairs an SDKNetworkType with optional data held by CmdBase. Callers take
 * instances from obtain, which reuses one from the shared static pool or builds a new one, and
 * give them back with recycle.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdNetwork extends CmdBase {
    private static SDKPool<CmdNetwork> sPool = SDKPools.pool();
    private SDKNetworkType mType;

    private CmdNetwork() {
        super(null);
    }

    public static CmdNetwork obtain(SDKNetworkType type) {
        CmdNetwork cmd = sPool.obtain();
        // A null from the pool means nothing is available for reuse, so a new instance is built.
        if (cmd == null) {
            cmd = new CmdNetwork();
        }
        cmd.setType(type);
        return cmd;
    }

    public static CmdNetwork obtain(SDKNetworkType type, Object data) {
        CmdNetwork cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKNetworkType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKNetworkType type) {
        this.mType = type;
    }

}
