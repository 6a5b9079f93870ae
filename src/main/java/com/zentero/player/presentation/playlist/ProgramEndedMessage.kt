package com.zentero.player.presentation.playlist

/** Program ended logged message. */
internal fun programEndedMessage() = "Program Ended."
