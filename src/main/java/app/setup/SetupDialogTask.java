/*
 * Runnable that pairs a Dialog with a SetupFragment and hands both to one of two static callbacks.
 * Which callback runs is fixed by the constructor used.
 */
package app.setup;

import android.app.Dialog;

import com.zentero.player.presentation.setup.SetupFragment;
import com.zentero.player.presentation.setup.SetupFragment$downloadAndInstallWebView$1$1;

public final class SetupDialogTask implements Runnable {
    public final int kind;

    public final Dialog dialog;
    public final SetupFragment fragment;

    /**
     * Taking the dialog first sets kind 1, which routes run to the downloadAndInstallWebView
     * callback.
     */
    public SetupDialogTask(Dialog dialog, SetupFragment setupFragment) {
        this.kind = 1;
        this.dialog = dialog;
        this.fragment = setupFragment;
    }

    @Override
    public final void run() {
        int n = this.kind;
        if (n != 0) {
            SetupFragment$downloadAndInstallWebView$1$1.onWebViewDialogTask(this.dialog, this.fragment);
            return;
        }
        SetupFragment.onDialogTask(this.dialog, this.fragment);
    }

    /**
     * Taking the fragment first sets kind 0, which routes run to SetupFragment.onDialogTask.
     */
    public SetupDialogTask(SetupFragment setupFragment, Dialog dialog) {
        this.kind = 0;
        this.fragment = setupFragment;
        this.dialog = dialog;
    }
}
