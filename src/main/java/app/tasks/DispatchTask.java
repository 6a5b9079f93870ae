/*
 * Runnable that stores an int and two objects and, when run, dispatches on kind to a static helper
 * on a profile writer, a profile installer, a DRM event dispatcher or a listener set. One class
 * can thus stand in for several deferred calls. The objects are cast back to their expected types
 * only inside run.
 */
package app.tasks;

import androidx.profileinstaller.DeviceProfileWriter;
import androidx.profileinstaller.ProfileInstaller;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final int argument;

    public final Object first;
    public final Object second;

    /**
     * General constructor: the caller supplies kind, and the objects must match the casts that run
     * applies for it, or run throws ClassCastException.
     */
    public DispatchTask(Object object, int argument, int kind, Object object2) {
        this.kind = kind;
        this.first = object;
        this.argument = argument;
        this.second = object2;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 pass argument and then second as an untyped Object. Kind 2 reverses the
        // order, passing second as the listener before argument.
        switch (this.kind) {
            case 0:
                DeviceProfileWriter.a((DeviceProfileWriter) this.first, this.argument, this.second);
                return;
            case 1:
                ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback) this.first, this.argument, this.second);
                return;
            case 2:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.first,
                        (DrmSessionEventListener) this.second, this.argument);
                return;
            // Any kind other than 0, 1 or 2 treats first as the listener set and second as the
            // event.
            default:
                ListenerSet.a((CopyOnWriteArraySet) this.first, this.argument, (ListenerSet.Event) this.second);
                return;
        }
    }

    /**
     * Fixed to kind 2, so the dispatcher and listener types are checked at compile time rather
     * than cast in run.
     */
    public DispatchTask(DrmSessionEventListener.EventDispatcher eventDispatcher, DrmSessionEventListener drmSessionEventListener, int n) {
        this.kind = 2;
        this.first = eventDispatcher;
        this.second = drmSessionEventListener;
        this.argument = n;
    }
}
