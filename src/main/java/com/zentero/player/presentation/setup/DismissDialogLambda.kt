/*
 * Function object that dismisses its dialog each time it is invoked.
 */
package com.zentero.player.presentation.setup

import android.app.Dialog

internal class DismissDialogLambda(private val dialog: Dialog) : () -> Unit {
    override fun invoke(): Unit {
        dialog.dismiss()
    }
}
