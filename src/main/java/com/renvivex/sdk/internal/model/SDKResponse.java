package com.renvivex.sdk.internal.model;

import com.alibaba.fastjson.JSON;

/**
 * The service's answer: a status and, on success, the name and JSON of the payload.
 */
public class SDKResponse implements SDKParsable {

    public enum Status {
        SUCCESS,
        SDK_NOT_CONNECTED,
        SERVICE_NOT_FOUND,
        HANDLER_NOT_FOUND
    }

    private Status mStatus;
    private String mResponseName;
    private String mParamsJson;

    public SDKResponse() {
    }

    public SDKResponse(Status status) {
        mStatus = status;
    }

    public SDKResponse(String responseName, String paramsJson) {
        mStatus = Status.SUCCESS;
        mResponseName = responseName;
        mParamsJson = paramsJson;
    }

    /**
     * Names the payload by its full class name, which an event receiver loads with Class.forName.
     */
    public SDKResponse(SDKParsable data) {
        this(data.getClass().getName(), JSON.toJSONString(data));
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public String getResponseName() {
        return mResponseName;
    }

    public void setResponseName(String responseName) {
        mResponseName = responseName;
    }

    public String getParamsJson() {
        return mParamsJson;
    }

    public void setParamsJson(String paramsJson) {
        mParamsJson = paramsJson;
    }
}
