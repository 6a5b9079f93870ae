/*
 * Wraps nine logging and Sentry scope callbacks in a single Runnable type, each taking a receiver
 * and one argument. The constructor stores both as Object, and run casts them back according to
 * kind. The pair must therefore match the types the chosen case expects, or run throws
 * ClassCastException. Six of the nine cases target PersistingScopeObserver, each with a different
 * argument type.
 */
package diagnostics;

import info.hannes.timber.FileLoggingTree;

import io.sentry.Breadcrumb;
import io.sentry.ILogger;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.SentryId;

import java.util.Collection;
import java.util.Map;

public final class DiagnosticsTask implements Runnable {
    /**
     * This object is cast to the class named in the case that kind selects, and the callback runs
     * on it.
     */
    public final Object receiver;
    public final Object argument;
    // Selects which callback this task runs.
    public final int kind;

    public DiagnosticsTask(Object receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        // Kind 0 uses FileLoggingTree, kind 1 the frame metrics collector and kind 2 the NDK scope
        // observer. Kinds 3 to 7 go to PersistingScopeObserver, and any value outside 0 to 7
        // reaches g with a Contexts argument.
        switch (kind) {
            case 0:
                FileLoggingTree.a((FileLoggingTree) receiver, (String) argument);
                return;
            case 1:
                SentryFrameMetricsCollector.a((SentryFrameMetricsCollector) receiver, (ILogger) argument);
                return;
            case 2:
                NdkScopeObserver.a((NdkScopeObserver) receiver, (Breadcrumb) argument);
                return;
            case 3:
                PersistingScopeObserver.d((PersistingScopeObserver) receiver, (Map) argument);
                return;
            case 4:
                PersistingScopeObserver.c((PersistingScopeObserver) receiver, (Collection) argument);
                return;
            case 5:
                PersistingScopeObserver.f((PersistingScopeObserver) receiver, (Runnable) argument);
                return;
            case 6:
                PersistingScopeObserver.b((PersistingScopeObserver) receiver, (String) argument);
                return;
            case 7:
                PersistingScopeObserver.a((PersistingScopeObserver) receiver, (SentryId) argument);
                return;
            default:
                PersistingScopeObserver.g((PersistingScopeObserver) receiver, (Contexts) argument);
                return;
        }
    }
}
