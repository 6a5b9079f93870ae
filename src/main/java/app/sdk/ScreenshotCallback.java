/*
 * SDK callback that captures the screenshot context (command state, activity, file and path
 * string) and, when called, gives it all to ScreenshotCommandState.onOpenSdkScreenshotSaved.
 */
package app.sdk;

import androidx.fragment.app.FragmentActivity;

import com.zentero.player.common.state.ScreenshotCommandState;
import com.renvivex.sdk.interfaces.Callback;

import java.io.File;

public final class ScreenshotCallback implements Callback {
    public final ScreenshotCommandState commandState;
    public final FragmentActivity activity;
    public final File file;
    public final String path;

    /**
     * Parameter order differs from the handler's argument order. Here s is stored as path and
     * passed after file.
     */
    public ScreenshotCallback(FragmentActivity activity, String s, ScreenshotCommandState commandState, File file) {
        this.commandState = commandState;
        this.activity = activity;
        this.file = file;
        this.path = s;
    }

    @Override
    public final void call(Object o) { ScreenshotCommandState.onOpenSdkScreenshotSaved(commandState, activity, file, path, (String) o); }
}
