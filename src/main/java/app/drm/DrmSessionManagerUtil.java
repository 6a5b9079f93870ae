/*
 * Static helpers around a DrmSessionManager for preparing it, releasing it, and acquiring a
 * session reference for a format; prepare and release have empty bodies.
 */
package app.drm;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public abstract class DrmSessionManagerUtil {
    static {
        DrmSessionManager unsupported = DrmSessionManager.DRM_UNSUPPORTED;
    }

    public static void prepareManager(DrmSessionManager manager) {
    }

    public static void releaseManager(DrmSessionManager manager) {
    }

    /**
     * Ignores all three arguments and always returns the shared DrmSessionReference.EMPTY
     * instance.
     */
    public static DrmSessionManager.DrmSessionReference acquireSessionReference(DrmSessionManager manager, DrmSessionEventListener.EventDispatcher dispatcher, Format format) {
        return DrmSessionManager.DrmSessionReference.EMPTY;
    }
}
