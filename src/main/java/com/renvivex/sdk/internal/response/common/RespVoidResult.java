package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * The answer to a command that returns nothing.
 */
public class RespVoidResult implements SDKParsable {
}
