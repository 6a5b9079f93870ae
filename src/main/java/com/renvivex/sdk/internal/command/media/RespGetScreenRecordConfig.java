/*
 * A response wrapper around one screen record configuration object. The public constructor or
 * setConfig sets it, and getConfig reads it. The private no-argument constructor leaves the
 * configuration null.
 */
package com.renvivex.sdk.internal.command.media;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKScreenRecordConfig;

public class RespGetScreenRecordConfig implements SDKParsable {
    private SDKScreenRecordConfig mScreenRecordConfig;

    public SDKScreenRecordConfig getConfig() {
        return mScreenRecordConfig;
    }

    public void setConfig(SDKScreenRecordConfig config) {
        mScreenRecordConfig = config;
    }

    private RespGetScreenRecordConfig() {
    }

    public RespGetScreenRecordConfig(SDKScreenRecordConfig config) {
        mScreenRecordConfig = config;
    }
}
