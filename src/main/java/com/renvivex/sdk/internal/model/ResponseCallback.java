package com.renvivex.sdk.internal.model;

/**
 * Receives the decoded answer to a command sent with OpenSDK.postCommand.
 */
public interface ResponseCallback {
    void onCall(SDKResponse response);
}
