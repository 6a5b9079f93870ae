/*
 * Wraps single platform calls behind static methods: reading per-frame durations from
 * FrameMetrics, taking the first locale of a LocaleList, setting progress with animation, and
 * removing the foreground notification for two services.
 */
package app.ui.platform;

import android.os.LocaleList;
import android.view.FrameMetrics;
import android.widget.ProgressBar;

import com.zentero.player.common.usbserial.usbcommservice.UsbCommService;

import info.mqtt.android.service.MqttService;

import java.util.Locale;

public abstract class PlatformCompat {
    public static long getAnimationDurationNanos(FrameMetrics metrics) {
        // FrameMetrics reports durations in nanoseconds, so divide by 1,000,000 for milliseconds;
        // e.g. 8,000,000 becomes 8 ms. The other duration getters below follow the same unit.
        return metrics.getMetric(FrameMetrics.ANIMATION_DURATION);
    }

    public static long getLayoutMeasureDurationNanos(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION);
    }

    public static long getDrawDurationNanos(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.DRAW_DURATION);
    }

    public static long getUnknownDelayDurationNanos(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION);
    }

    public static Locale getPrimaryLocale(LocaleList localeList) {
        // Index 0 is the top entry, the most preferred locale in the list.
        return localeList.get(0);
    }

    public static void setProgressAnimated(ProgressBar progressBar, int progress) {
        // Passing true animates the bar to the new value instead of jumping to it.
        progressBar.setProgress(progress, true);
    }

    public static void stopUsbForeground(UsbCommService service) {
        // STOP_FOREGROUND_REMOVE takes the service out of the foreground and also removes its
        // notification.
        service.stopForeground(UsbCommService.STOP_FOREGROUND_REMOVE);
    }

    public static void stopMqttForeground(MqttService service) {
        service.stopForeground(MqttService.STOP_FOREGROUND_REMOVE);
    }

    public static long getInputDurationNanos(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
    }
}
