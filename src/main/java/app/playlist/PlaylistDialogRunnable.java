/*
 * Runnable that runs one of two playlist-fragment actions on a dialog. The action is selected not
 * by an explicit kind argument but by the order in which the constructor receives the fragment and
 * the dialog.
 */
package app.playlist;

import android.app.Dialog;

import com.zentero.player.presentation.playlist.PlaylistFragment;
import com.zentero.player.presentation.playlist.PlaylistFragment$downloadAndInstallWebView$1$1;

public final class PlaylistDialogRunnable implements Runnable {
    public final int kind;
    public final PlaylistFragment fragment;
    public final Dialog dialog;

    /**
     * Fragment-first argument order sets kind 0, so run() calls runWithDialog.
     */
    public PlaylistDialogRunnable(PlaylistFragment fragment, Dialog dialog) {
        this.kind = 0;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Dialog-first argument order sets kind 1, so run() calls dismissWithErrorToast.
     */
    public PlaylistDialogRunnable(Dialog dialog, PlaylistFragment fragment) {
        this.kind = 1;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> PlaylistFragment.runWithDialog(this.dialog, this.fragment);
            default -> PlaylistFragment$downloadAndInstallWebView$1$1.dismissWithErrorToast(this.dialog, this.fragment);
        }
    }
}
