/*
 * Static no-op versions of ExoTrackSelection lifecycle callbacks, each taking the selection as an
 * explicit first argument.
 */
package app.compat2;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.List;

public abstract class TrackSelectionNoOps 
{
	public static void onEnable(ExoTrackSelection self){}
	public static void onPlayWhenReadyChanged(ExoTrackSelection self, boolean playWhenReady){}
	public static void onDisable(ExoTrackSelection self){}
	/**
	 * Never cancels: whatever position, chunk or queue is passed, the loading chunk is left to
	 * finish.
	 */
	public static boolean shouldCancelChunkLoad(ExoTrackSelection self, long playbackPositionUs, Chunk loadingChunk, List queue){return false;}
}
