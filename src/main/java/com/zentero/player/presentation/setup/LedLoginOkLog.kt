/*
 * Builds a success log line from the login resource's data using its log-string extension. Null
 * data prints as the text null.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.toLogString

internal class LedLoginOkLog(
    private val resource: NetworkResource<LedLoginResponse>,
) : () -> String {
    override fun invoke(): String {
        return "LED login OK: ${resource.data?.toLogString()}"
    }
}
