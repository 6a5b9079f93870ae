/*
 * Runnable that performs one of three actions on a view chosen by an int: a BottomAppBar helper,
 * or resetting or clearing the view's transform through Toastie.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zentero.player.common.Toastie;

public final class ViewRunnable implements Runnable {
    // Picks which view action is run.
    public final int selector;
    public final View view;

    public ViewRunnable(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }
    @Override
    public final void run() {
        // 0 goes to BottomAppBar.a, 1 resets the transform, and any other value, negatives
        // included, clears it.
        if (selector != 0) {
            if (selector != 1) {
                Toastie.clearViewTransform(view);
            } else {
                Toastie.resetViewTransform(view);
            }
            return;
        }
        BottomAppBar.a(view);
    }
}
