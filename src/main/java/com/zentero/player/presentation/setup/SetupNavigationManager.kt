/*
 * Extends the shared navigation manager so that opening the downloads folder also logs the WebView
 * download success message.
 */
package com.zentero.player.presentation.setup

import android.content.Context
import com.zentero.player.common.NavigationManagerImpl
import com.zentero.player.common.extensions.createLog

class SetupNavigationManager : NavigationManagerImpl() {

    override fun goToDownloadsFolder(ctx: Context, fileName: String) {
        super.goToDownloadsFolder(ctx, fileName)
        // Runs only after the parent call returns normally.
        createLog("SetupFragment", isSuccess = true) { WebViewDownloadedMessage() }
    }
}
