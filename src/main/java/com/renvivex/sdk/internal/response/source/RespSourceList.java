/*
 * Holds a list of source models as a parsable response; the constructor and setter store the given
 * list and the getter hands back that same list.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespSourceList implements SDKParsable {
    private List<SDKSourceModel> mList;

    private RespSourceList() {

    }

    public List<SDKSourceModel> getList() {
        return mList;
    }

    public void setList(List<SDKSourceModel> list) {
        mList = list;
    }

    public RespSourceList(List<SDKSourceModel> list) {
        this();
        this.mList = list;
    }
}
