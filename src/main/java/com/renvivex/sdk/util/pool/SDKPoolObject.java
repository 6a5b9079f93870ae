package com.renvivex.sdk.util.pool;

/**
 * An object that can go back to its pool: clear drops its state, recycle hands it back.
 */
public interface SDKPoolObject {
    void clear();

    void recycle();
}
