/*
 * Runnable that runs one of two UpdateSoftwareCommandState install routines on a file. The
 * constructor chosen sets the selector, and both routines receive the same command, application
 * and file.
 */
package app.sdk;

import android.app.Application;

import com.zentero.player.common.state.UpdateSoftwareCommandState;

import java.io.File;

public final class UpdateSoftwareRunnable implements Runnable {
    // Picks which install routine is run.
    public final int selector;
    public final UpdateSoftwareCommandState command;
    public final File file;
    public final Application application;

    /**
     * The (command, application, file) order sets selector 0, which runs runOpenSdkInstall.
     */
    public UpdateSoftwareRunnable(UpdateSoftwareCommandState command, Application application, File file) {
        this.selector = 0;
        this.command = command;
        this.application = application;
        this.file = file;
    }

    /**
     * The same three types in the order (file, command, application) set selector 1, which runs
     * runPelroTroInstall. Only argument order tells the two constructors apart.
     */
    public UpdateSoftwareRunnable(File file, UpdateSoftwareCommandState command, Application application) {
        this.selector = 1;
        this.file = file;
        this.command = command;
        this.application = application;
    }

    @Override
    public final void run() {
        if (selector != 0) {
            UpdateSoftwareCommandState.runPelroTroInstall(command, application, file);
        } else {
            UpdateSoftwareCommandState.runOpenSdkInstall(command, application, file);
        }
    }
}
