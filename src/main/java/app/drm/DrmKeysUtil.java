/*
 * Holds a static entry point for restoring DRM keys into a session; its body is empty.
 */
package app.drm;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

public abstract class DrmKeysUtil {
    public static void restoreKeys(ExoMediaDrm mediaDrm, byte[] sessionId, PlayerId playerId) {
    }
}
