/*
 * Holds one static method that takes a timestamp seeker and ignores it.
 */
package app.extractors;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public abstract class SeekerUtil {

  // Intentionally does nothing.
  public static void prepareSeeker(BinarySearchSeeker.TimestampSeeker timestampSeeker) {
  }
}
