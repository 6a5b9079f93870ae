/*
 * Gives static one-call wrappers over platform audio focus, notification channel, job service and
 * configuration APIs, so callers pass the platform object plus arguments instead of calling it
 * directly. The methods share no state and need no call order.
 */
package app.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobServiceEngine;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;

public abstract class AndroidApiCompat {

    // Sets configuration.colorMode.
    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void abandonAudioFocusRequest(AudioManager manager, AudioFocusRequest request) {
        // Releases focus that was requested with this same request object.
        manager.abandonAudioFocusRequest(request);
    }

    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(AudioFocusRequest request) {
        // Starts from an existing request's settings, so a caller can change one setting and keep
        // the rest.
        return new AudioFocusRequest.Builder(request);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        // The focus gain is passed through unchanged to the new builder.
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static NotificationChannel createNotificationChannel(String channelId, CharSequence name) {
        // Importance is always the default level; this wrapper offers no way to choose another.
        return new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static IBinder getServiceBinder(JobServiceEngine engine) {
        // Returns the binder that the engine exposes for this job service.
        return engine.getBinder();
    }

    // Intentionally empty.
    public static void doNothing() {
    }

    public static void setNotificationChannelId(Notification.Builder builder, String channelId) {
        // The id should match a channel such as one built by createNotificationChannel.
        builder.setChannelId(channelId);
    }
}
