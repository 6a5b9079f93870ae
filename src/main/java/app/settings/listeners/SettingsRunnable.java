/*
 * Wraps four static SettingsFragment actions as a Runnable, so they can be posted or scheduled and
 * later run with the stored fragment. Kind decides which action runs.
 */
package app.settings.listeners;

import com.zentero.player.presentation.maintenance.settings.SettingsFragment;

// Runs the settings screen action selected by kind.
public final class SettingsRunnable implements Runnable {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsRunnable(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Kinds 0 to 2 are matched; 3 and any other value navigate back.
        switch (kind) {
            case 0:
                SettingsFragment.restartAfterPasswordChange(fragment);
                return;
            case 1:
                SettingsFragment.refreshDeviceInfo(fragment);
                return;
            case 2:
                SettingsFragment.hideKeyboard(fragment);
                return;
            default:
                SettingsFragment.navigateBack(fragment);
                return;
        }
    }
}
