/*
 * Holds a static entry point for dispatching a DRM session event for a media period; its body is
 * empty.
 */
package app.drm;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public abstract class DrmEventUtil {
    public static void dispatchDrmEvent(DrmSessionEventListener listener, int eventId, MediaSource.MediaPeriodId mediaPeriodId) {
    }
}
