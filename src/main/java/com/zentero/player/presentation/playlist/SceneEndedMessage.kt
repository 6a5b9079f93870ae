package com.zentero.player.presentation.playlist

/** Scene ended logged message. */
internal fun sceneEndedMessage() = "Scene ended."
