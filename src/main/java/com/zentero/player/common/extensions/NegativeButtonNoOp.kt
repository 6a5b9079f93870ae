/*
 * Negative-button handler for a dialog that ignores the dialog and does nothing.
 */
package com.zentero.player.common.extensions

import android.content.DialogInterface

internal object NegativeButtonNoOp : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {}
}
