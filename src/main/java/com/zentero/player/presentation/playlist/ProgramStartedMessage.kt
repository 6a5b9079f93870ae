package com.zentero.player.presentation.playlist

/** Program started logged message. */
internal fun programStartedMessage() = "Program started."
