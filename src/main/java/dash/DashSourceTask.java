/*
 * Wraps a DashMediaSource callback as a Runnable, so it can be handed to anything that runs
 * Runnables. The kind fixed at construction chooses between DashMediaSource.a and
 * DashMediaSource.b.
 */
package dash;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceTask implements Runnable {
    public final DashMediaSource dashMediaSource;
    // Selects which source callback this task runs.
    public final int kind;

    public DashSourceTask(DashMediaSource dashMediaSource, int kind) {
        this.kind = kind;
        this.dashMediaSource = dashMediaSource;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DashMediaSource dashMediaSource = this.dashMediaSource;
        // Only kind 0 selects DashMediaSource.a; every other value, negative or not, runs
        // DashMediaSource.b.
        switch (kind) {
            case 0:
                DashMediaSource.a(dashMediaSource);
                return;
            default:
                DashMediaSource.b(dashMediaSource);
                return;
        }
    }
}
