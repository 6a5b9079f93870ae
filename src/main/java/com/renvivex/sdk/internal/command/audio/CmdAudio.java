/*
 * Audio command that adds an SDKAudioType to CmdBase's data and reuses instances through a static
 * pool. obtain takes a pooled instance or creates one, then sets the type and optionally the data.
 * recycle hands the instance back to the pool.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.SDKPool;
import com.renvivex.sdk.util.pool.SDKPools;

/**
 * SDKCommand-Audio包装类<br>
 */
public class CmdAudio extends CmdBase {
    private SDKAudioType mType;

    private static SDKPool<CmdAudio> sPool = SDKPools.pool();

    private CmdAudio() {
        super(null);
    }

    @Override
    public void clear() {
        super.clear();
        mType = null;
    }

    public SDKAudioType getType() {
        return mType;
    }

    public static CmdAudio obtain(SDKAudioType type) {
        CmdAudio cmdAudio = sPool.obtain();
        // An empty pool yields null, and then a fresh instance is built.
        cmdAudio = cmdAudio == null ? new CmdAudio() : cmdAudio;
        cmdAudio.mType = type;
        return cmdAudio;
    }

    public static CmdAudio obtain(SDKAudioType type, Object data) {
        // obtain(type) sets only the type, so this overload is what overwrites the data on a
        // reused instance.
        CmdAudio cmdAudio = obtain(type);
        cmdAudio.setData(data);
        return cmdAudio;
    }

    @Override
    public void recycle() {
        // After recycle the caller must stop using this instance, because a later obtain may hand
        // it out again.
        sPool.recycle(this);
    }

    public void setType(SDKAudioType type) {
        this.mType = type;
    }
}
