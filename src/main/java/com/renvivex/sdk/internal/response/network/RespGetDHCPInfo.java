/*
 * Wraps one DHCP info object as a parsable response; the public constructor stores it and the
 * accessors read or replace the same reference.
 */
package com.renvivex.sdk.internal.response.network;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKDhcpInfo;

public class RespGetDHCPInfo implements SDKParsable {
    private SDKDhcpInfo mDhcpInfo;

    private RespGetDHCPInfo() {

    }

    public SDKDhcpInfo getDhcpInfo() {
        return mDhcpInfo;
    }

    public void setDhcpInfo(SDKDhcpInfo dhcpInfo) {
        mDhcpInfo = dhcpInfo;
    }

    public RespGetDHCPInfo(SDKDhcpInfo dhcpInfo) {
        this();
        mDhcpInfo = dhcpInfo;
    }
}
