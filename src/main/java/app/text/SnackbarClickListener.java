/*
 * Binds one snackbar to a click listener whose kind, fixed at construction, decides which Toastie
 * click handler receives the snackbar and the clicked view.
 */
package app.text;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zentero.player.common.Toastie;

// Handles a click on the snackbar; kind selects which Toastie action runs.
public final class SnackbarClickListener implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarClickListener (Snackbar snackbar, int sel) {
        this.kind = sel;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick (View view) {
        // Only 0 routes to the error handler; any other kind, negatives included, routes to the
        // info handler.
        switch (kind) {
            case 0:
                Toastie.dismissErrorOnClick(this.snackbar, view);
                return;
            default:
                Toastie.dismissInfoOnClick(this.snackbar, view);
                return;
        }
    }

    public final int kind;
}
