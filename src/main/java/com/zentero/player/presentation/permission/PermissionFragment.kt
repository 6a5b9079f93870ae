package com.zentero.player.presentation.permission

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.zentero.player.R
import com.zentero.player.common.extensions.checkSetupPermissions
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.viewBinding
import com.zentero.player.databinding.FragmentPermissionBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * First screen of the app: explains why the player needs its permissions, asks for the ones not
 * yet granted, then moves on to the setup screen. The setup screen asks again for any that were
 * refused.
 */
@AndroidEntryPoint
class PermissionFragment : Hilt_PermissionFragment(R.layout.fragment_permission) {

    private val binding by viewBinding(FragmentPermissionBinding::bind)

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { goToSetup() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.permissionInfoTv.setText(R.string.permission_info_dialog_message)
        requireContext().checkSetupPermissions({ permissionLauncher.launch(setupPermissions()) }, { goToSetup() })
    }

    private fun setupPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun goToSetup() {
        findNavControllerSafely()?.navigate(R.id.action_permissionFragment_to_setupFragment)
    }
}
