/*
 * Pooled command for an SDKPictureType plus optional data kept by CmdBase. Instances are never
 * built directly because the constructor is private; obtain supplies them from a static pool and
 * recycle returns them.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdPicture extends CmdBase {
    private static SDKPool<CmdPicture> sPool = SDKPools.pool();
    private SDKPictureType mType;

    private CmdPicture() {
        super(null);
    }

    public static CmdPicture obtain(SDKPictureType type) {
        CmdPicture cmd = sPool.obtain();
        if (cmd == null) {
            cmd = new CmdPicture();
        }
        cmd.setType(type);
        return cmd;
    }

    /**
     * Calls the one-argument obtain first, so the type is always set before the data is attached.
     */
    public static CmdPicture obtain(SDKPictureType type, Object data) {
        CmdPicture cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKPictureType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKPictureType type) {
        this.mType = type;
    }

}
