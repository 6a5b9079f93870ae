/*
 * Builds, only when asked, the log text for an update_software command whose URL host is not
 * allowed, and names that host.
 */
package com.zentero.player.data.api

import com.zentero.player.common.UpdateSourcePolicy
import com.zentero.player.domain.entity.UpdateSoftwareExtras

// rejected host log trong UPDATE_SOFTWARE handler.
internal class RejectedHostMessage(private val extras: UpdateSoftwareExtras) : () -> String {

    override fun invoke(): String = "update_software rejected, host not allowed: ${UpdateSourcePolicy.hostOf(extras.url)}"
}
