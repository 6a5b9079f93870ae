/*
 * Provides an empty handler for video input format changes, so callers can invoke it with no
 * effect on the listener or format.
 */
package app.net.video;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public abstract class VideoEventUtil {
    public static void onVideoInputFormatChanged(VideoRendererEventListener listener, Format format) {
        // Intentionally does nothing.
    }
}
