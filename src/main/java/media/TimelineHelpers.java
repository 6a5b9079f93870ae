/*
 * Gives fixed answers for any media source: getTimeline always returns null and isStatic always
 * returns true.
 */
package media;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public abstract class TimelineHelpers {
    public static Timeline getTimeline(MediaSource mediaSource) {
        return null;
    }

    public static boolean isStatic(MediaSource mediaSource) {
        return true;
    }
}
