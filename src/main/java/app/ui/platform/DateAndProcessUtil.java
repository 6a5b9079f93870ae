/*
 * Collects small platform helpers: builders for four numeric day, month and year patterns,
 * receiver registration with a flags argument, and forced termination or bounded waiting for a
 * Process.
 */
package app.ui.platform;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.activity.ComponentActivity;

import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

public abstract class DateAndProcessUtil {
    public static DateTimeFormatter dayFirstSlashFormatter() {
        // Each call builds a new formatter; dd and MM pad to two digits, so day 5 of month 3
        // prints as 05 and 03, and monthFirstSlashFormatter only swaps their order.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy");
    }

    public static DateTimeFormatter dayFirstDotFormatter() {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy");
    }

    public static DateTimeFormatter dayFirstDashFormatter() {
        return DateTimeFormatter.ofPattern("dd-MM-yyyy");
    }

    public static DateTimeFormatter monthFirstSlashFormatter() {
        return DateTimeFormatter.ofPattern("MM/dd/yyyy");
    }

    public static void registerUsbReceiver(
            ComponentActivity activity,
            BroadcastReceiver receiver,
            IntentFilter filter
    ) {
        activity.registerReceiver(receiver, filter, 4);
    }

    public static void destroyProcessForcibly(Process process) {
        process.destroyForcibly();
    }

    public static boolean waitForProcess(Process process, TimeUnit unit) throws InterruptedException {
        // Blocks for at most 2 units of the given TimeUnit, e.g. 2 seconds with SECONDS, and
        // returns false if the process is still running by then; an interrupt throws
        // InterruptedException.
        return process.waitFor((long) 2, unit);
    }
}
