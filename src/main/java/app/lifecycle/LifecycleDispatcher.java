/*
 * Forwards lifecycle state changes to one of two static handlers, chosen by an integer kind fixed
 * at construction. Kind 0 sends the target, source and event to NavController. Every other kind
 * sends them to SavedStateRegistry.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.savedstate.SavedStateRegistry;

public final class LifecycleDispatcher implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public LifecycleDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The target is cast to match the kind, so a mismatch such as kind 0 with a
        // SavedStateRegistry target throws ClassCastException.
        switch (this.kind) {
            case 0 -> NavController.a((NavController) this.target, source, event);
            default -> SavedStateRegistry.a((SavedStateRegistry) this.target, source, event);
        }
    }
}
