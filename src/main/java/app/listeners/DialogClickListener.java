/*
 * Dialog button listener that passes each click, together with its stored Function1, to one of two
 * ViewExtensionsKt handlers chosen by an int fixed at construction.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zentero.player.common.extensions.ViewExtensionsKt;

import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Picks which click handler receives the callback.
    public final int callbackType;
    public final Function1 callback;

    public DialogClickListener(int selector, Function1 click) {
        this.callbackType = selector;
        this.callback = click;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any nonzero callbackType, not only 1, goes to the positive handler; only 0 takes the
        // negative path. Both paths receive the same callback, the dialog and the clicked button
        // index i.
        if (callbackType != 0)
            ViewExtensionsKt.invokePositiveClick(callback, dialogInterface, i);
        else
            ViewExtensionsKt.invokeNegativeClick(callback, dialogInterface, i);
    }
}
