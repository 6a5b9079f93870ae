/*
 * Adapts one AnalyticsDeferredProxy to three callback interfaces at once, so the same object can
 * be registered as breadcrumb source, analytics event logger and deferred handler. Each callback
 * forwards its arguments, together with the held proxy, to a matching static method on
 * AnalyticsDeferredProxy. No state is kept beyond that proxy.
 */
package app.crashlytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CrashlyticsAnalyticsBridge
        implements BreadcrumbSource,
        AnalyticsEventLogger,
        Deferred.DeferredHandler {
    public final AnalyticsDeferredProxy proxy;

    public CrashlyticsAnalyticsBridge(AnalyticsDeferredProxy analyticsDeferredProxy) {
        this.proxy = analyticsDeferredProxy;
    }

    /**
     * Receives the Provider from the Deferred this handler was registered on and passes it, with
     * the proxy, to AnalyticsDeferredProxy.a.
     */
    @Override
    public void handle(Provider provider) {
        AnalyticsDeferredProxy.a(this.proxy, provider);
    }

    @Override
    public void logEvent(String string, Bundle bundle) {
        AnalyticsDeferredProxy.b(this.proxy, string, bundle);
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        AnalyticsDeferredProxy.c(this.proxy, breadcrumbHandler);
    }
}
