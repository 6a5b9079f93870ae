/*
 * Implements the platform listener for key events that no view consumed; its callback never
 * returns a value.
 */
package app.compat3;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        throw null;
    }
}
