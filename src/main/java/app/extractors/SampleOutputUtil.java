/*
 * Static helpers that forward sample bytes to a TrackOutput, always with sample data part 0.
 */
package app.extractors;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.io.IOException;

public abstract class SampleOutputUtil {

  /**
   * Returns whatever byte count or end-of-input result the TrackOutput reports for this read.
   */
  public static int readSampleData(TrackOutput trackOutput, DataReader dataReader, int length, boolean allowEndOfInput)
      throws IOException {
    return trackOutput.sampleData(dataReader, length, allowEndOfInput, 0);
  }

  public static void appendSampleData(TrackOutput trackOutput, ParsableByteArray parsableByteArray, int length) {
    trackOutput.sampleData(parsableByteArray, length, 0);
  }
}
