/*
 * Adapts three static SettingsFragment focus handlers to View.OnFocusChangeListener. Kind picks
 * the handler, which receives only the view and its new focus state, not a fragment.
 */
package app.settings.listeners;

import android.view.View;

import com.zentero.player.presentation.maintenance.settings.SettingsFragment;

// Routes a focus change to the settings screen handler selected by kind.
public final class SettingsFocusListener implements View.OnFocusChangeListener {
    public final int kind;

    public SettingsFocusListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // 0 and 1 are matched; 2 or any other value goes to the server URL handler.
        switch (kind) {
            case 0:
                SettingsFragment.onConfigurationFocusChanged(view, hasFocus);
                return;
            case 1:
                SettingsFragment.onPasswordFocusChanged(view, hasFocus);
                return;
            default:
                SettingsFragment.onServerUrlFocusChanged(view, hasFocus);
                return;
        }
    }
}
