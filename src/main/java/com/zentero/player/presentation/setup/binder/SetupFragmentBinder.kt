/*
 * Holds the setup screen's tag views and decides which of the plain, masked and top-left tag
 * labels appear, based on two flags: whether the activation code area was requested and whether
 * the tag may be shown. Each public method sets one flag and then re-renders all labels. Calls can
 * therefore come in any order, and the latest flag values always decide the result. bind copies
 * the views out of the generated layout binding.
 */
package com.zentero.player.presentation.setup.binder

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeInvisible
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.databinding.FragmentSetupBinding

data class SetupFragmentBinder(
    val screenTagInfoTv: TextView,
    val screenTagInfoTvLeftTop: TextView,
    private val screenTagInfoMaskedTv: TextView,
    val progressBar: ProgressBar,
    val connectionInfoIv: ImageView,
    val connectionErrorTv: TextView
) {
    companion object {
        fun bind(binding: FragmentSetupBinding): SetupFragmentBinder {
            return with(binding) {
                SetupFragmentBinder(
                    screenTagInfoTv = screenTagInfoTv,
                    screenTagInfoTvLeftTop = screenTagInfoTvLeftTop,
                    screenTagInfoMaskedTv = screenTagInfoMaskedTv,
                    progressBar = progressBar,
                    connectionInfoIv = connectionInfoIv,
                    connectionErrorTv = connectionErrorTv
                )
            }
        }
    }

    /**
     * Starts false, so every tag label stays hidden until showActivationCode is called.
     */
    private var isActivationCodeAreaShown = false
    /**
     * Null means the tag visibility is not yet known; while it is null, render hides both main
     * labels even if the area was requested.
     */
    private var isScreenTagVisible: Boolean? = null

    fun hideActivationCodeArea() {
        isActivationCodeAreaShown = false
        renderActivationCode()
    }

    fun showActivationCode() {
        isActivationCodeAreaShown = true
        renderActivationCode()
    }

    fun updateScreenTagVisibility(isVisible: Boolean?) {
        isScreenTagVisible = isVisible
        renderActivationCode()
    }

    private fun renderActivationCode() {
        // A null flag counts as false here, so the top-left label stays gone until visibility is
        // explicitly true.
        val isVisible = isScreenTagVisible == true
        val isLedDisplayVisible = OctopusApp.IS_LED_DISPLAY && isVisible
        if (isLedDisplayVisible) {
            // The top-left label appears only if text was already set on it, so callers must set
            // its text before triggering a render; on an LED display with the tag visible but
            // empty text, it is gone.
            if (screenTagInfoTvLeftTop.text.isNotEmpty()) {
                screenTagInfoTvLeftTop.makeVisible()
            } else {
                screenTagInfoTvLeftTop.makeGone()
            }
        } else {
            screenTagInfoTvLeftTop.makeGone()
        }

        // Example: area shown and visibility false gives a visible masked label and an invisible
        // plain label; visibility true swaps them.
        if (isActivationCodeAreaShown && isScreenTagVisible != null) {
            if (isVisible) {
                screenTagInfoTv.makeVisible()
                screenTagInfoMaskedTv.makeInvisible()
            } else {
                screenTagInfoMaskedTv.makeVisible()
                screenTagInfoTv.makeInvisible()
            }
        } else {
            screenTagInfoTv.makeInvisible()
            screenTagInfoMaskedTv.makeInvisible()
        }
    }
}
