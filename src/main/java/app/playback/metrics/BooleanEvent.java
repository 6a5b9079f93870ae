/*
 * Wraps one boolean event in a ListenerSet.Event so the listener set can deliver it to each
 * registered AnalyticsListener. On invoke, the stored time, flag and listener go to one of four
 * static DefaultAnalyticsCollector methods, picked by kind.
 */
package app.playback.metrics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

// Forwards a boolean-valued event to the collector callback selected by kind.
public final class BooleanEvent implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final boolean flag;

    public BooleanEvent(AnalyticsListener.EventTime eventTime, int kind, boolean flag) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object obj) {
        // The cast throws ClassCastException if the set holds anything other than
        // AnalyticsListener instances.
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Only 0, 1 and 2 are matched. Any other kind, negative values included, takes the default
        // branch.
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.m(eventTime, flag, listener);
                return;
            case 1:
                DefaultAnalyticsCollector.c(eventTime, flag, listener);
                return;
            case 2:
                DefaultAnalyticsCollector.a0(eventTime, flag, listener);
                return;
            default:
                DefaultAnalyticsCollector.o(eventTime, flag, listener);
                return;
        }
    }
}
