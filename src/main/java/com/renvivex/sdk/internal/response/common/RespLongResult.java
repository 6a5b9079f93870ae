package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespLongResult implements SDKParsable {
    private long mResult;

    private RespLongResult() {

    }

    public RespLongResult(long result) {
        this();
        mResult = result;
    }

    public long getResult() {
        return mResult;
    }

    public void setResult(long result) {
        mResult = result;
    }
}
