package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespStringArrayResult implements SDKParsable {
    private String[] mResult;

    private RespStringArrayResult() {

    }

    public RespStringArrayResult(String[] result) {
        this();
        mResult = result;
    }

    public String[] getResult() {
        return mResult;
    }

    public void setResult(String[] result) {
        mResult = result;
    }
}
