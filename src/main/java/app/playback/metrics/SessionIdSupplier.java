/*
 * Adapts a static DefaultPlaybackSessionManager call to Guava's Supplier; each get() returns
 * whatever that call yields.
 */
package app.playback.metrics;

import com.google.android.exoplayer2.analytics.DefaultPlaybackSessionManager;
import com.google.common.base.Supplier;

public final class SessionIdSupplier implements Supplier {
    @Override
    public final Object get() {
        return DefaultPlaybackSessionManager.a();
    }
}
