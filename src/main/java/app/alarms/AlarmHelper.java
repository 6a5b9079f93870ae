/*
 * Static wrappers around single platform calls, each applying a fixed argument. Two schedule an
 * alarm that may fire while the device idles, two adjust the layer at index 1 of a LayerDrawable,
 * and one turns on a StrictMode check on a thread-policy builder.
 */
package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.graphics.drawable.LayerDrawable;
import android.os.StrictMode;
import android.view.Gravity;

public abstract class AlarmHelper {
    /**
     * Inexact idle alarm. Alarm type 2 is hard-coded, and that type decides how the trigger time i
     * is read. The exact variant below uses the same type and differs only in firing precision.
     */
    public static void setIdleAlarm(AlarmManager alarmManager, long i, PendingIntent intent) { alarmManager.setAndAllowWhileIdle(2, i, intent); }

    public static void setExactIdleAlarm(AlarmManager alarmManager, long i, PendingIntent intent) { alarmManager.setExactAndAllowWhileIdle(2, i, intent); }

    /**
     * Both layer setters act on index 1, the drawable's second layer, never on the first.
     */
    public static void setLayerGravityCenter(LayerDrawable builder) { builder.setLayerGravity(1, Gravity.CENTER); }

    public static void setLayerSize(LayerDrawable layerDrawable, int width, int height) { layerDrawable.setLayerSize(1, width, height); }

    public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder b) { b.detectResourceMismatches(); }
}
