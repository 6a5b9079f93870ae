/*
 * Guava Function that casts each input to an MP4 Track and returns Mp4Extractor.a applied to it.
 * Input that is not a Track throws ClassCastException.
 */
package app.media2;

import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.common.base.Function;

public final class Mp4TrackFunction implements Function {
    @Override
    public final Object apply(Object object) {
        return Mp4Extractor.a((Track)object);
    }
}
