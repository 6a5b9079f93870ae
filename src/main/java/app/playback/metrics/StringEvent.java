/*
 * Carries a string and its event time through a ListenerSet. Each AnalyticsListener receives them
 * via one of two static DefaultAnalyticsCollector methods, chosen by kind.
 */
package app.playback.metrics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

// Forwards a string-valued event to the collector callback selected by kind.
public final class StringEvent implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final String value;

    public StringEvent(AnalyticsListener.EventTime eventTime, String value, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.value = value;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Only kind 0 is matched; 1 and any other value take the default branch. The string goes
        // on unchanged, even if it is null.
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.O(eventTime, value, listener);
                return;
            default:
                DefaultAnalyticsCollector.g0(eventTime, value, listener);
                return;
        }
    }
}
