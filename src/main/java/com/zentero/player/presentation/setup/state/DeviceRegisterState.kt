/*
 * Applies one registration result to the setup screen. A success writes the screen tag into the
 * labels and into SCREEN_TAG, then shows the activation code; an error or loading state hides it.
 * needToRegister decides whether the view model is asked to register. Each field is checked on its
 * own, so a state with several fields set runs every matching branch in order.
 */
package com.zentero.player.presentation.setup.state

import android.content.Context
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.showToastWhenDebug
import com.zentero.player.data.dto.RefreshTokenResponse
import com.zentero.player.presentation.setup.SetupViewModel
import com.zentero.player.presentation.setup.binder.SetupFragmentBinder

data class DeviceRegisterState(
    val success: RefreshTokenResponse? = null,
    private val needToRegister: Boolean? = null,
    private val isLoading: Boolean = false,
    private val error: String? = null
) {
    companion object {
        /**
         * Written only from a successful result and readable from anywhere; it stays empty until
         * the first success.
         */
        var SCREEN_TAG: String = ""
            private set
    }

    fun handleDeviceRegister(
        ctx: Context,
        binder: SetupFragmentBinder,
        viewModel: SetupViewModel
    ) {
        success?.let { location ->
            binder.progressBar.makeGone()
            SCREEN_TAG = location.screenTag.getOrWriteNull()
            // The text is set before showActivationCode so that the render sees a non-empty
            // top-left label and shows it.
            if (OctopusApp.IS_LED_DISPLAY) binder.screenTagInfoTvLeftTop.text = location.screenTag.getOrWriteNull()
            binder.screenTagInfoTv.text = location.screenTag.getOrWriteNull()
            binder.showActivationCode()
        }

        error?.let {
            binder.progressBar.makeGone()
            binder.hideActivationCodeArea()
            showToastWhenDebug(ctx) { it }
        }
        if (isLoading) {
            binder.hideActivationCodeArea()
            showToastWhenDebug(ctx) { "Please wait.." }
        }
        // A null value triggers neither registration nor a toast.
        when(needToRegister) {
            true -> viewModel.registerDevice()
            false -> showToastWhenDebug(ctx) { "No need to register!" }
            else -> {}
        }
    }
}
