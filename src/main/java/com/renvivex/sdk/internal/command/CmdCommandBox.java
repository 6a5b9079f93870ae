/*
 * Pairs a request name with its parameters, already encoded as a JSON string, as one unit passed
 * between service and client.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 容纳Service和Client所传数据
 */
public class CmdCommandBox implements SDKParsable {
    private String mRequestName;
    /**
     * The parameters stay a string here, so the receiver must decode them into typed values.
     */
    private String mParamsJson;

    @SuppressWarnings("unused")
    private CmdCommandBox() {
        // noop
    }

    public CmdCommandBox(String requestName, String paramsJson) {
        // Chains to the private no-argument constructor before setting both fields, and neither
        // value is checked for null.
        this();
        mRequestName = requestName;
        mParamsJson = paramsJson;
    }

    public String getParamsJson() {
        return mParamsJson;
    }

    public String getRequestName() {
        return mRequestName;
    }

    public void setParamsJson(String mParamsJson) {
        this.mParamsJson = mParamsJson;
    }

    public void setRequestName(String mRequestName) {
        this.mRequestName = mRequestName;
    }
}
