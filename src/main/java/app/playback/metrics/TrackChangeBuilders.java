/*
 * Static helpers that create PlaybackMetrics and TrackChangeEvent builders and set single fields
 * on them, plus one that marks a JobInfo builder as expedited. Setters take the builder first and
 * return nothing, so the caller keeps the builder reference itself. These platform methods are
 * available only from Android API level 31.
 */
package app.playback.metrics;

import android.app.job.JobInfo;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeBuilders {
    public static void setCodecName(TrackChangeEvent.Builder $this, String $val) {
        $this.setCodecName($val);
    }

    public static void setHeight(TrackChangeEvent.Builder $this, int $val) {
        $this.setHeight($val);
    }

    public static void setChannelCount(TrackChangeEvent.Builder $this, int $val) {
        $this.setChannelCount($val);
    }

    public static PlaybackMetrics.Builder createPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    /**
     * The int goes straight to the TrackChangeEvent.Builder constructor, which takes the track
     * type the event describes.
     */
    public static TrackChangeEvent.Builder createTrackChangeEventBuilder(int $val) {
        return new TrackChangeEvent.Builder($val);
    }

    /**
     * Always passes true; no helper here clears the flag.
     */
    public static void setExpedited(JobInfo.Builder $this) {
        $this.setExpedited(true);
    }

    public static void setStreamType(PlaybackMetrics.Builder $this, int $val) {
        $this.setStreamType($val);
    }

    public static void setMediaDurationMillis(PlaybackMetrics.Builder $this, long $val) {
        $this.setMediaDurationMillis($val);
    }

    /**
     * 0 is the platform's TRACK_STATE_OFF value; setTrackStateOn below writes 1, which is
     * TRACK_STATE_ON.
     */
    public static void setTrackStateOff(TrackChangeEvent.Builder $this) {
        $this.setTrackState(0);
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder $this, int $val) {
        $this.setTrackChangeReason($val);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder $this, String $val) {
        $this.setContainerMimeType($val);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder $this, int $val) {
        $this.setPlaybackType($val);
    }

    public static void setTrackStateOn(TrackChangeEvent.Builder $this) {
        $this.setTrackState(1);
    }

    public static void setBitrate(TrackChangeEvent.Builder $this, int $val) {
        $this.setBitrate($val);
    }

    public static void setSampleMimeType(TrackChangeEvent.Builder $this, String $val) {
        $this.setSampleMimeType($val);
    }

    public static void setWidth(TrackChangeEvent.Builder $this, int $val) {
        $this.setWidth($val);
    }
}
