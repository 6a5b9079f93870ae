/*
 * Static wrappers for single platform calls: registering a receiver from an Activity, a StrictMode
 * check, WebView renderer priority, and JobInfo storage and battery requirements.
 */
package app.system;

import android.app.Activity;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.webkit.WebView;

public abstract class SystemApiHelper {
    /**
     * The receiver flags are passed as the raw value 4 rather than a named constant.
     */
    public static void registerUsbReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter i) { activity.registerReceiver(receiver, i, 4); }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder t) { t.detectUnbufferedIo(); }

    public static void setRendererPriorityHigh(WebView w) { w.setRendererPriorityPolicy(2, false); }

    /**
     * b is forwarded unchanged, so passing false removes the requirement rather than leaving it
     * untouched. The battery setter below works the same way.
     */
    public static void setStorageNotLowRequired(JobInfo.Builder j, boolean b) { j.setRequiresStorageNotLow(b); }

    public static void setBatteryNotLowRequired(JobInfo.Builder j, boolean b) { j.setRequiresBatteryNotLow(b); }
}
