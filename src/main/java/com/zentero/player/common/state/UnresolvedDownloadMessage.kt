package com.zentero.player.common.state

import java.io.File

// log message for a downloaded file whose MIME type could not be resolved
internal fun unresolvedDownloadMessage(file: File): () -> String =
    { "update_software: MIME type unresolved for ${file.path}" }
