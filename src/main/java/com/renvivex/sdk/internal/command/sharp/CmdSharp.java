/*
 * Pooled command tying an SDKSharpType to optional data stored in CmdBase. obtain sets the type on
 * every instance it hands out, whether pooled or new, and recycle returns the instance to the
 * class's static pool.
 */
package com.renvivex.sdk.internal.command.sharp;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdSharp extends CmdBase {
    private static SDKPool<CmdSharp> sPool = SDKPools.pool();
    private SDKSharpType mType;

    private CmdSharp() {
        super(null);
    }

    public static CmdSharp obtain(SDKSharpType type) {
        CmdSharp cmd = sPool.obtain();
        if (cmd == null) {
            cmd = new CmdSharp();
        }
        // Setting the type on each obtain overwrites whatever type a reused instance held before.
        cmd.setType(type);
        return cmd;
    }

    public static CmdSharp obtain(SDKSharpType type, Object data) {
        CmdSharp cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKSharpType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKSharpType type) {
        this.mType = type;
    }

}
