package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIntegerResult implements SDKParsable {
    public int result;

    private RespIntegerResult() {

    }

    public RespIntegerResult(int result) {
        this();
        this.result = result;
    }
}
