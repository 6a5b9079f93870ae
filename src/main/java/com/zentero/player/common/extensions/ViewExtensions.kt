/*
 * Offers small view and dialog helpers plus orientation-aware inflation. The visibility helpers
 * each set one flag, the dialog helpers wrap AlertDialog.Builder, and inflateWithOrientation reads
 * the shared orientation setting to choose the configuration a layout is inflated under.
 */
package com.zentero.player.common.extensions

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentero.player.R
import com.zentero.player.common.state.UpdateSettingsState

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun AlertDialog.Builder.positiveButton(
    text: String = context.getString(R.string.continue_button_text),
    handleClick: (dialog: DialogInterface) -> Unit = {}
) {
    setPositiveButton(text) { dialog, _ -> handleClick(dialog) }
}

fun AlertDialog.Builder.negativeButton(
    text: String = context.getString(R.string.dismiss_button_text),
    handleClick: (dialog: DialogInterface) -> Unit = {}
) {
    setNegativeButton(text) { dialog, _ -> handleClick(dialog) }
}

fun alertDialog(
    context: Context,
    dialogBuilder: AlertDialog.Builder.() -> Unit
): Dialog = AlertDialog.Builder(context).apply {
    // Set before the builder block runs, so the block can still make the dialog cancelable.
    setCancelable(false)
    dialogBuilder()
}.create()

fun inflateWithOrientation(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View {
    val orientation = UpdateSettingsState.orientation
    // Only "deg_0" and "deg_180" pick landscape; any other value, null included, yields portrait.
    val swapDimensions = (orientation == "deg_0" ||
            orientation == "deg_180")
    // A copy, so the inflater's own context keeps its configuration.
    val desiredConfig = Configuration(inflater.context.resources.configuration)
    desiredConfig.orientation = if (swapDimensions) Configuration.ORIENTATION_LANDSCAPE
    else Configuration.ORIENTATION_PORTRAIT
    val wrappedContext = ContextThemeWrapper(
        inflater.context.createConfigurationContext(desiredConfig),
        R.style.Theme_Octopus
    )
    // Passing false leaves attaching the view to the caller.
    return inflater.cloneInContext(wrappedContext)
        .inflate(layoutId, container, false)
}

/**
 * For example, 90 and 270 give true, while 0 and 180 give false.
 */
internal fun Int.swapsDimensions(): Boolean =
    (this == 90 || this == 270)
