/*
 * Starts the activity's four observers in separate coroutines of the receiver scope. A suspending
 * observer then never blocks the others, and all of them are cancelled with that scope.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.observeMessages(activity: MainActivity) {
    launch { activity.observeRestartState() }
    launch { activity.observeChangeMessage() }
    launch { activity.observeAutoRestart() }
    launch { activity.observeKioskMode() }
}
