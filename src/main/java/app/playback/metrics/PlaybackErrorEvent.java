/*
 * Carries a PlaybackException and its event time through a ListenerSet. On invoke, each
 * AnalyticsListener receives them through one of two static DefaultAnalyticsCollector methods,
 * chosen by kind.
 */
package app.playback.metrics;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

// Forwards a playback error event to the collector callback selected by kind.
public final class PlaybackErrorEvent implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final PlaybackException error;

    public PlaybackErrorEvent(AnalyticsListener.EventTime eventTime, PlaybackException error, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.error = error;
    }

    @Override
    public final void invoke(Object obj) {
        // The error is passed on as stored, so a null error reaches the collector unchanged.
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Kind 0 takes the first branch. Every other value, such as 1 or -1, falls to the default.
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.l0(eventTime, error, listener);
                return;
            default:
                DefaultAnalyticsCollector.t(eventTime, error, listener);
                return;
        }
    }
}
