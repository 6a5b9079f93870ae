/*
 * Static helpers that configure a NotificationChannel, create or look up the foreground-service
 * channel, reset colour-space and config fields on BitmapFactory.Options, and register broadcast
 * receivers as exported or not exported.
 */
package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class NotificationHelper {
    public static void hideBadge(NotificationChannel n) { n.setShowBadge(false); }

    /**
     * Passing null for both the sound URI and the audio attributes leaves the channel with no
     * sound.
     */
    public static void silence(NotificationChannel n) { n.setSound(null, null); }

    public static void setDefaultImportance(NotificationChannel n) { n.setImportance(NotificationManager.IMPORTANCE_DEFAULT); }

    public static void makeLockscreenPrivate(NotificationChannel n) { n.setLockscreenVisibility(0); }

    /**
     * The in-field sets the decoder's preferred colour space. The clear helpers null the in- and
     * out-fields so a reused Options object carries no earlier value.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace c) { options.inPreferredColorSpace = c; }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) { options.inPreferredColorSpace = null; }

    public static void clearOutColorSpace(BitmapFactory.Options options) { options.outColorSpace = null; }

    /**
     * Looks up a channel by the same id that createChannel uses, so it finds that channel only
     * after it has been registered with the manager. createChannel only builds the object.
     */
    public static NotificationChannel getChannel(NotificationManager notificationManager) { return notificationManager.getNotificationChannel("UTFSChannelId"); }

    public static NotificationChannel createChannel() { return new NotificationChannel("UTFSChannelId", "USB Terminal Foreground Service", NotificationManager.IMPORTANCE_HIGH); }

    public static void clearOutConfig(BitmapFactory.Options options) { options.outConfig = null; }

    /**
     * Returns what registerReceiver returns: a matching sticky Intent, or null. The not-exported
     * variant below discards that result.
     */
    public static Intent registerReceiverExported(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) { return context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED); }

    public static void registerReceiverNotExported(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) { context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); }
}
