/*
 * Bundles an int and a boolean with their event time so a ListenerSet can deliver them to each
 * AnalyticsListener. On invoke, kind picks one of three static DefaultAnalyticsCollector methods,
 * and the values are passed in number-then-flag order.
 */
package app.playback.metrics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

// Forwards an event carrying an int and a boolean to the collector callback selected by kind.
public final class IntBooleanEvent implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int number;
    public final boolean flag;

    /**
     * Fixes kind at 0, so events built here always take the first branch of invoke.
     */
    public IntBooleanEvent(AnalyticsListener.EventTime eventTime, int number, boolean flag) {
        kind = 0;
        this.eventTime = eventTime;
        this.number = number;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.b(eventTime, number, flag, listener);
                return;
            case 1:
                DefaultAnalyticsCollector.W(eventTime, number, flag, listener);
                return;
            // Kind 2 and any value other than 0 or 1 land here.
            default:
                DefaultAnalyticsCollector.R(eventTime, number, flag, listener);
                return;
        }
    }

    /**
     * Takes flag before number, the reverse of the other constructor, so swapping them at a call
     * site changes the stored values. Here kind must be given explicitly.
     */
    public IntBooleanEvent(AnalyticsListener.EventTime eventTime, boolean flag, int number, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
        this.number = number;
    }
}
