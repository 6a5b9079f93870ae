/*
 * Serves as one Thread.UncaughtExceptionHandler implementation for three unrelated owners: the
 * constructor stores a target and a kind, and each uncaught exception is routed to a static method
 * that receives that target along with the thread and throwable.
 */
package app.crash;

import com.zentero.player.OctopusApp;

import info.hannes.logcat.LoggingTools;

import io.sentry.ILogger;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;

// Forwards uncaught exceptions to the handler selected by kind.
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Object target;

    public CrashHandler(Object obj, int sel){
        this.kind = sel;
        this.target = obj;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // Kind 0 goes to the app, 1 to the logging tool and any other value to the frame metrics
        // collector; target must match the cast of the chosen branch, or a ClassCastException is
        // thrown inside the handler itself.
        switch (kind){
            case 0:
                OctopusApp.handleUncaughtCrash((OctopusApp) this.target, thread, th);
                return;
            case 1:
                LoggingTools.a((Thread.UncaughtExceptionHandler) this.target, thread, th);
                return;
            default:
                SentryFrameMetricsCollector.c((ILogger) this.target, thread, th);
                return;
        }
    }

    public final int kind;
}
