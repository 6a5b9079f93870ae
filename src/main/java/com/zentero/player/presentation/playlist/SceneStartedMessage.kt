package com.zentero.player.presentation.playlist

/** Scene started logged message. */
internal fun sceneStartedMessage() = "Scene started."
