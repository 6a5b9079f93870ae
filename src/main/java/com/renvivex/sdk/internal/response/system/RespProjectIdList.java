/*
 * Holds a list of project info entries as a parsable response, keeping the list reference exactly
 * as passed in.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKProjectInfo;

import java.util.List;

public class RespProjectIdList implements SDKParsable {
    private List<SDKProjectInfo> mList;

    private RespProjectIdList() {

    }

    public List<SDKProjectInfo> getList() {
        return mList;
    }

    public void setList(List<SDKProjectInfo> list) {
        mList = list;
    }

    /**
     * Assigns the list directly without chaining to the private constructor, which has an empty
     * body.
     */
    public RespProjectIdList(List<SDKProjectInfo> list) {
        mList = list;
    }
}
