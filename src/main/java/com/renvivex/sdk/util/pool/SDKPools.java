package com.renvivex.sdk.util.pool;

public class SDKPools {

    private SDKPools() {
    }

    /**
     * A new thread-safe pool of the default size for one command class.
     */
    public static <T extends SDKPoolObject> SDKPool<T> pool() {
        return new SDKSyncPool<>();
    }
}
