package com.renvivex.sdk.internal.model;

/**
 * Marks a type that crosses the binder as fastjson text: commands, responses, events and models.
 */
public interface SDKParsable {
}
