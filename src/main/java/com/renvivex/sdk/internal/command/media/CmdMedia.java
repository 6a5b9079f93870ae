/*
 * A command that is pooled and carries a media type plus an optional data payload. The obtain
 * methods take an instance from a static pool shared by all CmdMedia objects, or create one, and
 * then set the type. recycle returns the instance to that pool.
 */
package com.renvivex.sdk.internal.command.media;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdMedia extends CmdBase {
    private SDKMediaType mType;

    private static SDKPool<CmdMedia> sPool = SDKPools.pool();

    private CmdMedia() {
        super(null);
    }

    public static CmdMedia obtain(SDKMediaType type) {
        CmdMedia cmd = sPool.obtain();
        // A null from the pool leads to a new instance, so obtain always hands back an object.
        if (cmd == null) {
            cmd = new CmdMedia();
        }
        cmd.mType = type;
        return cmd;
    }

    public static CmdMedia obtain(SDKMediaType type, Object data) {
        // Reuses the single-argument obtain for the type, and then attaches data through the base
        // class.
        CmdMedia cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        // Nulls the type after the base-class clear, so a pooled instance carries no stale type.
        mType = null;
    }

    public SDKMediaType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKMediaType type) {
        mType = type;
    }
}
