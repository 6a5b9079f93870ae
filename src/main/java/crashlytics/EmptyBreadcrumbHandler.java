/*
 * Supplies a BreadcrumbHandler that takes each breadcrumb string and discards it without storing
 * anything.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

public final class EmptyBreadcrumbHandler implements BreadcrumbHandler {
    // Breadcrumbs are ignored.
    @Override
    public void handleBreadcrumb(String breadcrumb) {
    }
}
