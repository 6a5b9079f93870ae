/*
 * Adapts static SettingsFragment handlers that need only the fragment and the clicked view to
 * View.OnClickListener. Kind is set once in the constructor and decides which of fourteen handlers
 * every click on this instance reaches. That lets one class be attached to many buttons, each with
 * a different kind.
 */
package app.settings.listeners;

import android.view.View;

import com.zentero.player.presentation.maintenance.settings.SettingsFragment;

// Routes a click to the settings screen handler selected by kind.
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Values 0 through 12 each select one handler; any other value selects the back handler.
     */
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The listener holds no state beyond kind and fragment, so repeated clicks reach the same
        // handler with the same fragment each time.
        switch (kind) {
            case 0:
                SettingsFragment.onServerSettingsClicked(fragment, view);
                return;
            case 1:
                SettingsFragment.onChangePasswordClicked(fragment, view);
                return;
            case 2:
                SettingsFragment.onRebootClicked(fragment, view);
                return;
            case 3:
                SettingsFragment.onClearCacheClicked(fragment, view);
                return;
            case 4:
                SettingsFragment.onCheckUpdatesClicked(fragment, view);
                return;
            case 5:
                SettingsFragment.onSystemSettingsClicked(fragment, view);
                return;
            case 6:
                SettingsFragment.onNetworkSettingsClicked(fragment, view);
                return;
            case 7:
                SettingsFragment.onDateTimeSettingsClicked(fragment, view);
                return;
            case 8:
                SettingsFragment.onDisplaySettingsClicked(fragment, view);
                return;
            case 9:
                SettingsFragment.onSendLogsClicked(fragment, view);
                return;
            case 10:
                SettingsFragment.onAboutClicked(fragment, view);
                return;
            case 11:
                SettingsFragment.onExitClicked(fragment, view);
                return;
            case 12:
                SettingsFragment.onUnregisterClicked(fragment, view);
                return;
            default:
                SettingsFragment.onBackClicked(fragment, view);
                return;
        }
    }
}
