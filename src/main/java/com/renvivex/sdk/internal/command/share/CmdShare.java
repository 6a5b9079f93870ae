/*
 * Pooled command holding an SDKShareType and optional data from CmdBase. Every instance comes
 * through obtain, which prefers a pooled object over a new one, and goes back through recycle to
 * the same static pool.
 */
package com.renvivex.sdk.internal.command.share;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdShare extends CmdBase {
    private static SDKPool<CmdShare> sPool = SDKPools.pool();
    private SDKShareType mType;

    private CmdShare() {
        super(null);
    }

    public static CmdShare obtain(SDKShareType type) {
        CmdShare cmd = sPool.obtain();
        if (cmd == null) {
            cmd = new CmdShare();
        }
        cmd.setType(type);
        return cmd;
    }

    public static CmdShare obtain(SDKShareType type, Object data) {
        CmdShare cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        // Nulls the type after the base clear, so no type survives a clear.
        mType = null;
    }

    public SDKShareType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKShareType type) {
        this.mType = type;
    }
}
