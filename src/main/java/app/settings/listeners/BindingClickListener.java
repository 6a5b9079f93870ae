/*
 * Adapts static SettingsFragment handlers to View.OnClickListener, passing each one the settings
 * view binding, the fragment and the clicked view. One class serves nine handlers. Kind is fixed
 * at construction and selects which handler a click reaches, so a given listener instance always
 * calls the same handler.
 */
package app.settings.listeners;

import android.view.View;

import com.zentero.player.databinding.FragmentSettingsBinding;
import com.zentero.player.presentation.maintenance.settings.SettingsFragment;

// Routes a click to the binding-aware settings handler selected by kind.
public final class BindingClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSettingsBinding binding;
    public final SettingsFragment fragment;

    public BindingClickListener(FragmentSettingsBinding binding, SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 7 are matched one by one. Kind 8 and any other value, negatives included,
        // reach the server URL save handler.
        switch (kind) {
            case 0:
                SettingsFragment.onKioskSwitchChecked(binding, fragment, view);
                return;
            case 1:
                SettingsFragment.onAutoStartSwitchChecked(binding, fragment, view);
                return;
            case 2:
                SettingsFragment.onScreenOrientationClicked(binding, fragment, view);
                return;
            case 3:
                SettingsFragment.onSavePasswordClicked(binding, fragment, view);
                return;
            case 4:
                SettingsFragment.onDebugModeSwitchChecked(binding, fragment, view);
                return;
            case 5:
                SettingsFragment.onWatchdogSwitchChecked(binding, fragment, view);
                return;
            case 6:
                SettingsFragment.onKeepScreenOnSwitchChecked(binding, fragment, view);
                return;
            case 7:
                SettingsFragment.onHardwareAccelerationSwitchChecked(binding, fragment, view);
                return;
            default:
                SettingsFragment.onSaveServerUrlClicked(binding, fragment, view);
                return;
        }
    }

    /**
     * Takes fragment before binding, the reverse of the other constructor, and fixes kind at 3, so
     * its clicks always reach onSavePasswordClicked.
     */
    public BindingClickListener(SettingsFragment fragment, FragmentSettingsBinding binding) {
        kind = 3;
        this.fragment = fragment;
        this.binding = binding;
    }
}
