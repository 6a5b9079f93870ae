/*
 * Relays each network type change reported by NetworkTypeObserver to the DefaultBandwidthMeter it
 * was built with, through a static DefaultBandwidthMeter method.
 */
package app.media;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.NetworkTypeObserver;

public final class NetworkTypeListener implements NetworkTypeObserver.Listener 
{
	public final DefaultBandwidthMeter bandwidthMeter;
	
	public NetworkTypeListener(final DefaultBandwidthMeter bandwidthMeter)
	{
		super();
		this.bandwidthMeter=bandwidthMeter;
	}
	
	@Override
	public final void onNetworkTypeChanged(final int type)
	{
		DefaultBandwidthMeter.a(bandwidthMeter, type);
	}
}
