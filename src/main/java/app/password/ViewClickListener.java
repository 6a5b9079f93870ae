/*
 * One click listener shared by several screens. An int chosen at construction picks a static
 * handler, and the stored target object is cast to the type that handler expects.
 */
package app.password;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zentero.player.presentation.MainActivity;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment;
import com.zentero.player.presentation.maintenance.log.LogsFragment;
import com.zentero.player.presentation.maintenance.password.PasswordFragment;
import com.zentero.player.presentation.maintenance.settings.SettingsFragment;

public final class ViewClickListener implements View.OnClickListener {
    // Picks which click handler is called and how target is cast.
    public final int selector;
    public final Object target;

    /**
     * Target comes first and selector second. The caller must pair each selector with a target of
     * the matching type, because the cast in onClick fails with ClassCastException otherwise.
     */
    public ViewClickListener(Object that, int selector) {
        this.selector = selector;
        this.target = that;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts target and passes it, along with the clicked view, to a static handler
        // in the target's class or a related fragment.
        switch (selector) {
            // target is MainActivity
            case 0:
                MainActivity.handleViewClick((MainActivity)target, view);
                break;
            // target is ConfigurationFragment
            case 1:
                ConfigurationFragment.onBackClick((ConfigurationFragment)target, view);
                break;
            // target is LogsFragment
            case 2:
                LogsFragment.onDateFieldClick((LogsFragment)target, view);
                break;
            // target is PasswordFragment
            case 3:
                PasswordFragment.onSubmitPasswordClicked((PasswordFragment)target, view);
                break;
            // target is AlertDialog
            default:
                // Every selector other than 0–3, negative values included, lands here, so target
                // must then be an AlertDialog.
                SettingsFragment.onDialogCancelClicked((AlertDialog)target, view);
                break;
        }
    }
}
