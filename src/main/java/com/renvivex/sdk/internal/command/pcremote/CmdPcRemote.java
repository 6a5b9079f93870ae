/*
 * Pooled command carrying an SDKPcRemoteType and, through CmdBase, an optional data object. Both
 * obtain methods follow one path: take a pooled instance or make one, set the type, then
 * optionally attach data; recycle hands the instance back to the static pool.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdPcRemote extends CmdBase {
    private static SDKPool<CmdPcRemote> sPool = SDKPools.pool();
    private SDKPcRemoteType mType;

    private CmdPcRemote() {
        super(null);
    }

    public static CmdPcRemote obtain(SDKPcRemoteType type) {
        CmdPcRemote cmd = sPool.obtain();
        if (cmd == null) {
            cmd = new CmdPcRemote();
        }
        cmd.setType(type);
        return cmd;
    }

    public static CmdPcRemote obtain(SDKPcRemoteType type, Object data) {
        CmdPcRemote cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the type along with the base fields, so a cleared instance holds no type.
        mType = null;
    }

    public SDKPcRemoteType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKPcRemoteType type) {
        this.mType = type;
    }
}
