package com.zentero.player.presentation.setup

import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog

// Reads the installed WebView version code through a root shell
internal fun SetupFragment.checkWebViewVersion() = RootUtil.executeShell(
    """dumpsys package com.google.android.webview | grep versionCode= | sed 's/.*versionCode=//;s/ .*//'""",
    { error -> createLog("SetupFragment", true) { "$error" } },
    { output -> createLog("SetupFragment") { output } }
)
