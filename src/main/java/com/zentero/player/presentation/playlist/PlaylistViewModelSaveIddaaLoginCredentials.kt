/*
 * Trims and persists the retailer id and password, caching the last saved pair in shared
 * PlaylistViewModel fields to skip repeat saves, then notifies the session manager.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal suspend fun PlaylistViewModel.saveIddaaLoginCredentials(retailerId: String?, password: String?) {
    val rId = retailerId?.trim().orEmpty()
    val pwd = password?.trim().orEmpty()
    // Null and blank inputs both become "", and returning here also skips the session manager
    // call.
    if (rId == PlaylistViewModel.lastSavedIddaaRetailerId &&
        pwd == PlaylistViewModel.lastSavedIddaaPassword
    ) return
    if (rId.isNotEmpty() && rId != PlaylistViewModel.lastSavedIddaaRetailerId) {
        putStringUseCase("partner_login_retailer_id", rId)
        PlaylistViewModel.lastSavedIddaaRetailerId = rId
        createLog("PlaylistViewModel", isInfo = true) { "Iddaa login retailerId persisted (len=${rId.length})" }
    }
    // An empty value never overwrites a stored one, and each field is saved independently of the
    // other.
    if (pwd.isNotEmpty() && pwd != PlaylistViewModel.lastSavedIddaaPassword) {
        putStringUseCase("partner_login_password", pwd)
        PlaylistViewModel.lastSavedIddaaPassword = pwd
        createLog("PlaylistViewModel", isInfo = true) { "Iddaa login password persisted (len=${pwd.length})" }
    }
    iddaaSessionManager.onCredentialsChanged(rId, pwd)
}
