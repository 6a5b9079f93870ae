package com.zentero.player.presentation

import com.zentero.player.common.state.CommandState

// Incoming commands are currently ignored.
internal val vestelCommandHandler: suspend (command: CommandState) -> Unit = { command ->
}
