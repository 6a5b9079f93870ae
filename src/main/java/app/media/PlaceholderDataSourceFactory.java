/*
 * A DataSource.Factory that needs no configuration; each createDataSource call returns whatever
 * PlaceholderDataSource.a() gives.
 */
package app.media;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.PlaceholderDataSource;

public final class PlaceholderDataSourceFactory implements DataSource.Factory{
	@Override
	public final DataSource createDataSource()
	{
		return PlaceholderDataSource.a();
	}
}
