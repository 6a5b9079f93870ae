/*
 * Implements ProgressiveMediaExtractor.Factory by holding an ExtractorsFactory. For each player id
 * it passes both to ProgressiveMediaSource.Factory.a and returns the extractor that method builds.
 * No result is cached between calls.
 */
package media;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class ProgressiveExtractorFactory implements ProgressiveMediaExtractor.Factory {
    public final ExtractorsFactory extractorsFactory;

    public ProgressiveExtractorFactory(ExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }

    public final ProgressiveMediaExtractor a(PlayerId playerId) {
        return ProgressiveMediaSource.Factory.a(this.extractorsFactory, playerId);
    }
}
