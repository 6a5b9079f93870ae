/*
 * Static helpers that forward to android.media.metrics builders. They set one field of a
 * PlaybackMetrics or TrackChangeEvent builder, or create a NetworkEvent or PlaybackStateEvent
 * builder. Each setter takes the builder as its first argument and returns nothing, so a caller
 * keeps its own builder reference instead of chaining; the two apply methods are the exception and
 * return the builder. These platform types exist only from Android API level 31, so the helpers
 * must be called only on such devices.
 */
package app.playback.metrics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class PlaybackMetricsBuilders {
    public static void setLanguageRegion(TrackChangeEvent.Builder $this, String $val) {
        $this.setLanguageRegion($val);
    }

    public static void setVideoFramesPlayed(PlaybackMetrics.Builder $this, int $val) {
        $this.setVideoFramesPlayed($val);
    }

    public static void setStreamSource(PlaybackMetrics.Builder $this, int $val) {
        $this.setStreamSource($val);
    }

    public static void setDrmType(PlaybackMetrics.Builder $this, int $val) {
        $this.setDrmType($val);
    }

    public static NetworkEvent.Builder createNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    /**
     * Stamps a fixed player name rather than one the caller supplies. It returns the builder the
     * platform setter yields, so the result can be chained.
     */
    public static PlaybackMetrics.Builder applyPlayerName(PlaybackMetrics.Builder $this) {
        return $this.setPlayerName("ExoPlayerLib");
    }

    public static PlaybackStateEvent.Builder createPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    public static void setAudioUnderrunCount(PlaybackMetrics.Builder $this, int $val) {
        $this.setAudioUnderrunCount($val);
    }

    public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder $this, long $val) {
        $this.setNetworkTransferDurationMillis($val);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder $this, float $val) {
        $this.setVideoFrameRate($val);
    }

    public static void setAudioSampleRate(TrackChangeEvent.Builder $this, int $val) {
        $this.setAudioSampleRate($val);
    }

    public static void setLanguage(TrackChangeEvent.Builder $this, String $val) {
        $this.setLanguage($val);
    }

    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder $this) {
        return $this.setPlayerVersion("2.18.5");
    }

    public static void setVideoFramesDropped(PlaybackMetrics.Builder $this, int $val) {
        $this.setVideoFramesDropped($val);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder $this, long $val) {
        $this.setNetworkBytesRead($val);
    }
}
