/*
 * Holds a snackbar so that a Toastie dismissal can be posted as a Runnable and run later.
 */
package app.text;

import com.google.android.material.snackbar.Snackbar;
import com.zentero.player.common.Toastie;

// Dismisses the snackbar; kind selects which Toastie action runs.
public final class SnackbarTask implements Runnable {
    public final Snackbar snackbar;

    public SnackbarTask (Snackbar snackbar, int sel) {
        this.kind = sel;
        this.snackbar = snackbar;
    }

    @Override
    public final void run() {
        // Kind 0 calls the error dismissal; every other value calls the info dismissal, so
        // out-of-range kinds are not rejected.
        switch (this.kind) {
            case 0:
                Toastie.dismissError(this.snackbar);
                return;
            default:
                Toastie.dismissInfo(this.snackbar);
                return;
        }
    }

    public final int kind;
}
