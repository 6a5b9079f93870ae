/*
 * Swaps one DRM session reference for another, taking the new reference before giving up the old
 * one.
 */
package app.drm;

import com.google.android.exoplayer2.drm.DrmSession;

public abstract class DrmSessionUtil {
    public static void replaceSession(DrmSession previousSession, DrmSession newSession) {
        // Passing the same session twice returns at once, leaving its reference count untouched.
        if (previousSession == newSession) {
            return;
        }
        // Acquiring first means neither session is ever left unheld in between; a null on either
        // side just skips that step.
        if (newSession != null) {
            newSession.acquire(null);
        }
        if (previousSession != null) {
            previousSession.release(null);
        }
    }
}
