/*
 * Pooled system command pairing an SDKSystemType with data held by CmdBase; instances come from
 * obtain and go back to the shared pool through recycle, while clear wipes the base state and the
 * type.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

public class CmdSystem extends CmdBase {

    private static SDKPool<CmdSystem> sPool = SDKPools.<CmdSystem> pool();
    private SDKSystemType mType;


    /**
     * Builds a new instance when the pool returns null; the type is overwritten on every call, so
     * a reused object never keeps an earlier type.
     */
    public static CmdSystem obtain(SDKSystemType type) {
        CmdSystem kwd = sPool.obtain();
        if (kwd == null) {
            kwd = new CmdSystem();
        }
        kwd.mType = type;
        return kwd;
    }

    public static CmdSystem obtain(SDKSystemType type, Object data) {
        CmdSystem kwd = obtain(type);
        kwd.setData(data);
        return kwd;
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKSystemType getType() {
        return mType;
    }

    @Override
    public void recycle() {
        sPool.recycle(this);
    }

    public void setType(SDKSystemType action) {
        mType = action;
    }

    private CmdSystem() {
        super(null);
    }
}
