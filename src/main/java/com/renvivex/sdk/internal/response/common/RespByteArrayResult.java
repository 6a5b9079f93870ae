package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespByteArrayResult implements SDKParsable {
    private byte[] mResult;

    private RespByteArrayResult() {

    }

    public RespByteArrayResult(byte[] result) {
        this();
        mResult = result;
    }

    public byte[] getResult() {
        return mResult;
    }

    public void setResult(byte[] result) {
        mResult = result;
    }
}
