/*
 * Runnable that holds a Context and, when run, calls one of two static ProfileInstallerInitializer
 * methods on it.
 */
package app.tasks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileInstallTask implements Runnable {
    public final int kind;

    public final Context context;

    public ProfileInstallTask(Context context, int n) {
        this.kind = n;
        this.context = context;
    }

    @Override
    public final void run() {
        // Kind 0 selects b; any other value, not only 1, selects c.
        switch (this.kind) {
            case 0:
                ProfileInstallerInitializer.b(this.context);
                return;
            default:
                ProfileInstallerInitializer.c(this.context);
                return;
        }
    }
}
