/*
 * Holds a list of source models as a parsable response, keeping the caller's list reference as
 * given.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespGetAllSources implements SDKParsable {
    /**
     * No default value, so it is null whenever the caller passes null to the constructor or
     * setter.
     */
    private List<SDKSourceModel> mList;

    private RespGetAllSources() {

    }

    public List<SDKSourceModel> getList() {
        return mList;
    }

    public void setList(List<SDKSourceModel> list) {
        mList = list;
    }

    public RespGetAllSources(List<SDKSourceModel> list) {
        this();
        mList = list;
    }
}
