/*
 * Pairs a user name with a password string for a PC account; both are plain mutable fields that
 * stay null when the no-argument constructor is used.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKPCUser implements SDKParsable {

    /**
     * 用户名
     */
    private String mUserName;

    /**
     * 密码
     */
    private String mPs;

    public SDKPCUser() {

    }

    public SDKPCUser(String userName, String ps) {
        mUserName = userName;
        mPs = ps;
    }

    public String getPs() {
        return mPs;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setPs(String ps) {
        mPs = ps;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
