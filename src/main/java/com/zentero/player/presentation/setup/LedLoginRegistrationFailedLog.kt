/*
 * Builds a failure log line from the resource's message when invoked; a null message prints as the
 * text null.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse

internal class LedLoginRegistrationFailedLog(
    private val resource: NetworkResource<LedLoginResponse>,
) : () -> String {
    override fun invoke(): String {
        return "Device registration failed: ${resource.message}"
    }
}
