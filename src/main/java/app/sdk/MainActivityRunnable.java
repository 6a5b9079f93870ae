/*
 * Runnable that holds a MainActivity and, on run, either runs the activity's posted task or
 * restarts the app through UpdateSettingsState.
 */
package app.sdk;

import com.zentero.player.common.state.UpdateSettingsState;
import com.zentero.player.presentation.MainActivity;

public final class MainActivityRunnable implements Runnable {
    // Picks which task is run.
    public final int selector;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity,int selector){
        this.selector = selector;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Any nonzero selector runs the posted task; only 0 triggers the restart.
        if (selector != 0) {
            MainActivity.runPostedTask(activity);
        } else {
            UpdateSettingsState.restartApp(activity);
        }
    }
}
