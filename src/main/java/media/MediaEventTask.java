/*
 * Captures a dispatcher, a listener, and one load event's info and media data, so a single load
 * notification can be delivered later as a Runnable. The kind chosen at construction picks one of
 * three static EventDispatcher methods. Each method receives all four values in the same order.
 */
package media;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaEventTask implements Runnable {
    /**
     * The dispatcher is the first argument to the chosen static method; the listener, load info
     * and media data follow in that order.
     */
    public final MediaSourceEventListener.EventDispatcher eventDispatcher;
    public final MediaSourceEventListener listener;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    // Selects which load event is dispatched.
    public final int kind;

    public MediaEventTask(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int kind) {
        this.kind = kind;
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MediaSourceEventListener listener = this.listener;
        MediaSourceEventListener.EventDispatcher eventDispatcher = this.eventDispatcher;
        MediaLoadData mediaLoadData = this.mediaLoadData;
        LoadEventInfo loadEventInfo = this.loadEventInfo;
        // Only 0 and 1 select e and c. Every other kind, whether negative or above 2, goes to f,
        // so an unexpected value still calls f instead of throwing.
        switch (kind) {
            case 0:
                MediaSourceEventListener.EventDispatcher.e(eventDispatcher, listener, loadEventInfo, mediaLoadData);
                return;
            case 1:
                MediaSourceEventListener.EventDispatcher.c(eventDispatcher, listener, loadEventInfo, mediaLoadData);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.f(eventDispatcher, listener, loadEventInfo, mediaLoadData);
                return;
        }
    }
}
