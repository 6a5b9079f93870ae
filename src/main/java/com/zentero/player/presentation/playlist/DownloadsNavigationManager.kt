/*
 * Extends the shared navigation manager so that opening the downloads folder also writes a success
 * log entry tagged PlaylistFragment.
 */
package com.zentero.player.presentation.playlist

import android.content.Context
import com.zentero.player.common.NavigationManagerImpl
import com.zentero.player.common.extensions.createLog

class DownloadsNavigationManager : NavigationManagerImpl() {
    override fun goToDownloadsFolder(ctx: Context, fileName: String) {
        super.goToDownloadsFolder(ctx, fileName);
        // Logging comes after the super call, so if that call throws, no success entry is written.
        createLog(
            "PlaylistFragment",
            isSuccess = true,
            message = GoToDownloadsFolderMessage);
    }
}
