/*
 * Wraps a list of microphone devices as a parsable response; the getter hands back the same list
 * the constructor or setter stored.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKMicroPhoneDevice;

import java.util.ArrayList;
import java.util.List;

public class RespGetMicDevices implements SDKParsable {
    /**
     * This default is overwritten by the public constructor, so it only shows through if nothing
     * reassigns the field.
     */
    private List<SDKMicroPhoneDevice> mList = new ArrayList<>();

    private RespGetMicDevices() {

    }

    public List<SDKMicroPhoneDevice> getList() {
        return mList;
    }

    public void setList(List<SDKMicroPhoneDevice> list) {
        mList = list;
    }

    public RespGetMicDevices(List<SDKMicroPhoneDevice> list) {
        this();
        this.mList = list;
    }
}
