/*
 * Static helpers for ExoPlayer extractors: one returns a new zero-length array, and the other asks
 * a factory for its extractors.
 */
package app.extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public abstract class ExtractorUtil {

  public static Extractor[] emptyExtractors() {
    return new Extractor[0];
  }

  /**
   * The uri and headers are not passed on, so the result depends only on the factory's no-argument
   * createExtractors.
   */
  public static Extractor[] createExtractors(ExtractorsFactory extractorsFactory, Uri uri, Map headers) {
    return extractorsFactory.createExtractors();
  }
}
