/*
 * Base command holding one untyped data object that can also live in a pool. clear drops the data,
 * and toString renders it as JSON through ParseUtil.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.pool.SDKPoolObject;

/**
 * SDKCommand基类<br>
 */
public class CmdBase implements SDKParsable, SDKPoolObject {
    private Object mData;

    public CmdBase(Object data) {
        mData = data;
    }

    @Override
    public void clear() {
        mData = null;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Here recycle does nothing. The pooled subclasses override it to return themselves to their
     * pool.
     */
    @Override
    public void recycle() {
        // noop
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    public String toString() {
        return " [data] " + ParseUtil.encodeJSON(mData);
    }
}
