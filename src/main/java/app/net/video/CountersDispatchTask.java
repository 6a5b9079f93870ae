/*
 * Wraps one EventDispatcher call that takes DecoderCounters in a Runnable, so the report can be
 * posted and run later; both references are captured at construction and passed unchanged to the
 * chosen static method.
 */
package app.net.video;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

// Reports decoder counters to the dispatcher; kind selects the event.
public final class CountersDispatchTask implements Runnable {
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public CountersDispatchTask (VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int sel) {
        this.kind = sel;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
         // Only kind 0 calls method a; every other value, negatives included, calls method d.
         switch (this.kind) {
             case 0:
                VideoRendererEventListener.EventDispatcher.a(this.dispatcher, this.counters);
                return;
             default:
                 VideoRendererEventListener.EventDispatcher.d(this.dispatcher, this.counters);
                 return;
         }
    }

    public final int kind;
}
