/*
 * Answers metadata entry queries with fixed results: both getters return null for any entry, and
 * populateBuilder leaves the builder untouched.
 */
package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;

public abstract class MetadataEntryHelpers {
    public static byte[] getEntryBytes(Metadata.Entry entry) {
        return null;
    }

    public static Format getEntryFormat(Metadata.Entry entry) {
        return null;
    }

    public static void populateBuilder(Metadata.Entry entry, MediaMetadata.Builder builder) {
    }
}
