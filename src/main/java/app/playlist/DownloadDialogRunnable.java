/*
 * Runnable that hands a dialog and a URL string to a progress-message helper. Kind 0 uses the
 * playlist screen's helper, and every other kind uses the setup screen's.
 */
package app.playlist;

import android.app.Dialog;

import com.zentero.player.presentation.playlist.PlaylistFragment$downloadAndInstallWebView$1$1;
import com.zentero.player.presentation.setup.SetupFragment$downloadAndInstallWebView$1$1;

public final class DownloadDialogRunnable implements Runnable {
    public final int kind;
    public final Dialog dialog;
    public final String url;

    public DownloadDialogRunnable(Dialog dialog, String url, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void run() {
        // Both helpers take the same two arguments, so only the kind decides which screen's dialog
        // logic runs, for example kind 1 or 5 both reach the setup helper.
        switch (this.kind) {
            case 0 -> PlaylistFragment$downloadAndInstallWebView$1$1.setProgressMessage(this.dialog, this.url);
            default -> SetupFragment$downloadAndInstallWebView$1$1.setProgressMessage(this.dialog, this.url);
        }
    }
}
