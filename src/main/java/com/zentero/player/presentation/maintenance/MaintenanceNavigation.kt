/*
 * Back-key handling of the maintenance screens (password and maintenance host). Back returns to
 * the screen the operator came from; when a maintenance screen is the only one on the stack (a
 * safe-mode start lands on the password screen), the graph that GRAPH_CODE selects starts again.
 */
package com.zentero.player.presentation.maintenance

import androidx.navigation.NavController
import com.zentero.player.R

object MaintenanceNavigation {

    fun navigateBack(navController: NavController, destinationId: Int, graphCode: Int) {
        // A callback left by a screen that is no longer shown does nothing.
        if (navController.currentDestination?.id != destinationId) return
        if (navController.previousBackStackEntry != null) {
            navController.popBackStack()
        } else {
            navController.setGraph(
                if (graphCode == 1) R.navigation.app_navigation_2 else R.navigation.app_navigation
            )
        }
    }
}
