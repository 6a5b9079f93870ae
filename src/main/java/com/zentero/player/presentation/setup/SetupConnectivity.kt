/*
 * Shows a connectivity state on the setup screen: the "no connection" text and the connection
 * icon (connected_info / not_connected_info).
 */
package com.zentero.player.presentation.setup

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zentero.player.R
import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.presentation.setup.binder.SetupFragmentBinder

/** The error text is shown for every status except Available. */
fun ConnectivityObserver.ConnectivityState.handleSetupConnectivity(
    binder: SetupFragmentBinder,
    viewModel: SetupViewModel,
) {
    if (status == ConnectivityObserver.Status.Available) {
        binder.connectionErrorTv.makeGone()
    } else {
        binder.connectionErrorTv.makeVisible()
    }
}

fun ConnectivityObserver.ConnectivityState.handleConnectionStatus(ctx: Context, icon: ImageView) {
    val drawable = if (status == ConnectivityObserver.Status.Available) R.drawable.connected_info else R.drawable.not_connected_info
    icon.setImageDrawable(ContextCompat.getDrawable(ctx, drawable))
}
