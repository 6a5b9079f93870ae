/*
 * Adapts View.OnUnhandledKeyEventListener to a static AppBarLayout.BaseBehavior method, capturing
 * the behavior, child and layout at construction and adding the view and key event at dispatch
 * time.
 */
package app.ui.animation;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnUnhandledKeyEventListener {
    public final AppBarLayout.BaseBehavior behavior;
    public final View child;
    public final AppBarLayout appBarLayout;

    public AppBarKeyListener(AppBarLayout.BaseBehavior baseBehavior, View view, AppBarLayout appBarLayout2) {
        this.behavior = baseBehavior;
        this.child = view;
        this.appBarLayout = appBarLayout2;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // The boolean is returned unchanged; true tells the framework the event was consumed.
        return AppBarLayout.BaseBehavior.b(this.behavior, this.child, this.appBarLayout, view, keyEvent);
    }
}
