/*
 * Holds the list of locale info entries as a parsable response, storing and returning the caller's
 * list without copying.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKLocaleInfo;

import java.util.List;

public class RespGetAllSystemLocales implements SDKParsable {
    private List<SDKLocaleInfo> mList;

    /**
     * Private; the public constructor runs it first, then assigns the list.
     */
    private RespGetAllSystemLocales() {

    }

    public List<SDKLocaleInfo> getList() {
        return mList;
    }

    public void setList(List<SDKLocaleInfo> list) {
        mList = list;
    }

    public RespGetAllSystemLocales(List<SDKLocaleInfo> list) {
        this();
        mList = list;
    }
}
