/*
 * Reacts to a device-register signal on the setup screen by either moving to the playlist screen
 * or asking for permissions. If the shared SetupFragment.isAllowAllPermissions flag is set, or
 * every permission in permissionsList is granted, it navigates and clears the fragment's view
 * model store. Otherwise it resets the flag, shows a toast, launches the permission request and
 * tells the view model not to redirect.
 */
package com.zentero.player.presentation.setup

import android.Manifest
import android.widget.Toast
import com.zentero.player.R
import com.zentero.player.common.extensions.findNavControllerSafely
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

private class DeviceRegisterSafeCollector(private val fragment: SetupFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Does nothing once the collecting coroutine is cancelled, so no navigation or UI work
        // runs after that.
        if (!currentCoroutineContext().isActive) return
        if (SetupFragment.isAllowAllPermissions) {
            fragment.findNavControllerSafely()?.navigate(R.id.playlistFragment)
            // If no nav controller is found, navigation is skipped but the store is still cleared.
            fragment.viewModelStore.clear()
        } else {
            if (fragment.isAllPermissionsGranted(fragment.permissionsList)) {
                fragment.findNavControllerSafely()?.navigate(R.id.playlistFragment)
                fragment.viewModelStore.clear()
            } else {
                SetupFragment.isAllowAllPermissions = false
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.requireContext()
                        .getString(R.string.please_grant_permissions),
                    Toast.LENGTH_LONG
                ).show()
                fragment.permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
                fragment.viewModel.postNotNeedToRedirect()
            }
        }
    }
}
