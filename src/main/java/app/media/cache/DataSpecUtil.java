/*
 * Derives a cache key for a DataSpec, preferring its explicit key and falling back to the URI's
 * string form.
 */
package app.media.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public abstract class DataSpecUtil {
    public static String getCacheKey(DataSpec dataSpec) {
        return dataSpec.key != null
                ? dataSpec.key
                : dataSpec.uri.toString();
    }
}
