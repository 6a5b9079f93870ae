/*
 * Recycles pool objects through a lock-free queue: obtain hands out a stored object or null when
 * the pool is empty, and recycle clears and stores one unless the pool is full or already holds
 * it.
 */
package com.renvivex.sdk.util.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe pool backed by a {@link ConcurrentLinkedQueue}, holding at most mMaxPoolSize objects.
 */
public class SDKSyncPool<T extends SDKPoolObject> implements SDKPool<T> {

    private ConcurrentLinkedQueue<T> mPool;
    private final int mMaxPoolSize;

    public SDKSyncPool() {
        this(64);
    }

    public SDKSyncPool(int max) {
        mMaxPoolSize = max;
        mPool = new ConcurrentLinkedQueue<>();
    }

    @Override
    public T obtain() {
        T element = mPool.poll();
        return element;
    }

    @Override
    public void recycle(T instance) {
        if (instance != null) {
            // contains uses equals and, like size, walks the whole queue; an instance rejected
            // here is not cleared.
            if ((mPool.size() < mMaxPoolSize) && !mPool.contains(instance)) {
                instance.clear();
                mPool.add(instance);
            }
        }
    }
}
