/*
 * Static no-op retry hook that ignores both the policy and the delay.
 */
package app.media;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public abstract class LoadErrorHelper
{
	public static void onLoadErrorRetry(final LoadErrorHandlingPolicy self, final long msec)
	{
	}
}
