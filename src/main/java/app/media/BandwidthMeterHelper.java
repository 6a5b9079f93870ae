/*
 * Static helper that reports time to first byte as C.TIME_UNSET for any meter, ignoring its
 * argument.
 */
package app.media;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public abstract class BandwidthMeterHelper
{
	public static long getTimeToFirstByteUs(final BandwidthMeter meter)
	{
		return C.TIME_UNSET;
	}
}
