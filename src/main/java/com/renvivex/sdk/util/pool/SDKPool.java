package com.renvivex.sdk.util.pool;

/**
 * A pool of reusable objects; obtain gives null when it holds none.
 */
public interface SDKPool<T extends SDKPoolObject> {
    T obtain();

    void recycle(T instance);
}
