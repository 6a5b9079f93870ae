/*
 * Turns SDK call results into JSON strings. Each typed encode method wraps its value in the
 * matching result object, then encodeResponse serializes it with fastjson inside an SDKResponse.
 * The two error helpers build an SDKResponse with status HANDLER_NOT_FOUND, either delivering it
 * to a callback or returning it as JSON. Both also log a new HandlerNotFoundException so the log
 * shows a stack trace.
 */
package com.renvivex.sdk.internal.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespByteArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespLongResult;
import com.renvivex.sdk.internal.response.common.RespStringArrayResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.common.RespVoidResult;

public class ResponseUtil {

    private ResponseUtil() {
    }

    public static String encodeBooleanResponse(boolean data) {
        return encodeResponse(new RespBooleanResult(data));
    }

    public static String encodeByteArrayResponse(byte[] data) {
        return encodeResponse(new RespByteArrayResult(data));
    }

    public static String encodeIntArrayResponse(int[] data) {
        return encodeResponse(new RespIntArrayResult(data));
    }

    public static String encodeIntegerResponse(int data) {
        return encodeResponse(new RespIntegerResult(data));
    }

    public static String encodeLongResponse(long data) {
        return encodeResponse(new RespLongResult(data));
    }

    /**
     * The payload is encoded twice. It is first turned into a JSON string, and the SDKResponse
     * carrying that string and the payload's simple class name is then serialized again. For
     * example, encodeBooleanResponse(true) yields an SDKResponse built from "RespBooleanResult"
     * and the JSON of that object. data must be non-null because getClass is called on it.
     */
    public static String encodeResponse(SDKParsable data) {
        String json = JSON.toJSONString(data);
        SDKResponse response = new SDKResponse(data.getClass().getSimpleName(), json);
        return JSON.toJSONString(response);
    }

    public static String encodeStringArrayResponse(String[] data) {
        return encodeResponse(new RespStringArrayResult(data));
    }

    public static String encodeStringResponse(String data) {
        return encodeResponse(new RespStringResult(data));
    }

    public static String encodeVoidResponse() {
        return encodeResponse(new RespVoidResult());
    }

    /**
     * A null callback returns early, so nothing is logged either. The exception is only passed to
     * Log.e for its stack trace and is never thrown.
     */
    public static void errorCallback(ResponseCallback callback) {
        if (callback == null) {
            return;
        }
        Log.e("ResponseUtil", "on error callback", new HandlerNotFoundException());
        callback.onCall(new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND));
    }

    /**
     * Does the same as errorCallback for callers that need a return value: the HANDLER_NOT_FOUND
     * response is returned as a JSON string.
     */
    public static String errorReturn() {
        Log.e("ResponseUtil", "on error return", new HandlerNotFoundException());
        return JSON.toJSONString(new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND));
    }

    /**
     * Unchecked exception with a fixed message. In this class it is only handed to Log.e and never
     * thrown.
     */
    public static class HandlerNotFoundException extends RuntimeException {

        public HandlerNotFoundException() {
            super("Handler not found!");
        }
    }
}
