package com.renvivex.sdk.interfaces;

/**
 * Receives the result of an asynchronous helper call.
 */
public interface Callback<T> {
    void call(T t);
}
