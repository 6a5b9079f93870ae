/*
 * Reads the redirect URI recorded in cache content metadata under the exo_redir key.
 */
package app.media.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public abstract class RedirectUtil {
    public static Uri getRedirectUri(ContentMetadata metadata) {
        // A null default lets an absent entry map straight to a null Uri instead of being parsed.
        String rawUri = metadata.get("exo_redir", (String) null);
        return rawUri != null ? Uri.parse(rawUri) : null;
    }
}
