package com.zentero.player.common.state

import java.io.File

// log message for a downloaded APK that failed verification
internal fun apkVerificationMessage(file: File, reason: String): () -> String =
    { "update_software: APK verification failed (${file.name}): $reason" }
