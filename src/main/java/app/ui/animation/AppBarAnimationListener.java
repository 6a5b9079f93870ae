/*
 * Feeds each animation frame to one of three static handlers, passing the two stored objects
 * together with the running ValueAnimator; kind, fixed at construction, also dictates what types
 * target and value must have.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

// Forwards animation updates to the handler selected by kind.
public final class AppBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final Object value;

    public AppBarAnimationListener(Object obj, Object obj2, int sel) {
        this.kind = sel;
        this.target = obj;
        this.value = obj2;
    }

    @Override
    public final void onAnimationUpdate (ValueAnimator valueAnimator) {
        // Kinds 0 and 1 expect an AppBarLayout and a MaterialShapeDrawable; any other kind expects
        // a ViewPropertyAnimatorUpdateListener and a View, and a mismatch throws
        // ClassCastException on the first update.
        switch (this.kind) {
            case 0:
                AppBarLayout.a((AppBarLayout) this.target, (MaterialShapeDrawable) this.value, valueAnimator);
                return;
            case 1:
                AppBarLayout.b((AppBarLayout) this.target, (MaterialShapeDrawable) this.value, valueAnimator);
                return;
            default:
                ViewPropertyAnimatorCompat.a((ViewPropertyAnimatorUpdateListener) this.target, (View) this.value, valueAnimator);
                return;
        }
    }

    public final int kind;
}
