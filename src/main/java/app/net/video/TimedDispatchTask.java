/*
 * Carries an int, a long and a target into a Runnable so that one of three static calls can run
 * later; the first constructor takes the kind explicitly, while the second always builds a kind-1
 * task aimed at an EventDispatcher.
 */
package app.net.video;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

import io.sentry.android.core.AppComponentsBreadcrumbsIntegration;

// Passes an int and a long value to the target selected by kind.
public final class TimedDispatchTask implements Runnable {
    public final int index;
    public final Object target;
    public final long time;

    public TimedDispatchTask(Object obj, int i, int sel, long j) {
        this.kind = sel;
        this.target = obj;
        this.time = j;
        this.index = i;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 pass index, then time, then the dispatcher, whereas the default branch
        // passes the target first and time before index, so argument order differs between
        // branches.
        switch(kind) {
            case 0:
                VideoRendererEventListener.EventDispatcher.j(this.index, this.time, (VideoRendererEventListener.EventDispatcher) this.target);
                return;
            case 1:
                VideoRendererEventListener.EventDispatcher.f(this.index, this.time, (VideoRendererEventListener.EventDispatcher) this.target);
                return;
            default:
                AppComponentsBreadcrumbsIntegration.c((AppComponentsBreadcrumbsIntegration) this.target, this.time, this.index);
                return;
        }
    }

    /**
     * Always sets kind to 1, so run calls method f; e.g. (3, 500L, d) behaves exactly like the
     * general constructor called with (d, 3, 1, 500L).
     */
    public TimedDispatchTask(int index, long j, VideoRendererEventListener.EventDispatcher eventDispatcher) {
        this.kind = 1;
        this.target = eventDispatcher;
        this.index = index;
        this.time = j;
    }

    public final int kind;
}
