/*
 * Wraps a list of camera devices as a parsable response, storing and returning the caller's list
 * reference without copying it.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCameraDevice;

import java.util.ArrayList;
import java.util.List;

public class RespGetCameraDevices implements SDKParsable {
    /**
     * The public constructor replaces this empty default, so the field holds whatever list is
     * passed, even null.
     */
    private List<SDKCameraDevice> mList = new ArrayList<>();

    private RespGetCameraDevices() {

    }

    public List<SDKCameraDevice> getList() {
        return mList;
    }

    public void setList(List<SDKCameraDevice> list) {
        mList = list;
    }

    public RespGetCameraDevices(List<SDKCameraDevice> list) {
        this();
        this.mList = list;
    }
}
