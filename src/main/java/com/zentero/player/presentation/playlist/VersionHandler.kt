/*
 * Receives the versionCode output of checkWebViewVersion and logs it without passing isSuccess or
 * showToast.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal object VersionHandler : (String) -> Unit {
    override fun invoke(version: String) {
        createLog(
            "PlaylistFragment",
            message = VersionMessage(
                version
            ));
    }
}
