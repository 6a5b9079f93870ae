/*
 * Logs the WebView package's versionCode, which a shell pipeline run through RootUtil fetches, or
 * logs the error if the command fails.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.RootUtil

internal fun checkWebViewVersion() {
    // grep keeps lines containing versionCode=, and sed removes everything up to that marker and
    // everything after the next space.
    RootUtil.executeShell(
        "dumpsys package com.google.android.webview | grep versionCode= | sed 's/.*versionCode=//;s/ .*//'",
        VersionErrorHandler,
        VersionHandler)
};
