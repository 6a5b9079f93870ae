/*
 * Static response-header lookup for any DataSource that never consults the source.
 */
package app.media;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DataSourceHelper
{
	// Always reports no response headers.
	public static Map<String, List<String>> getResponseHeaders(final DataSource self)
	{
		// The returned map is immutable, so callers cannot add headers to it.
		return Collections.emptyMap();
	}
}
