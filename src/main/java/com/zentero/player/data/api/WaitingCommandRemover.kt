package com.zentero.player.data.api

// Gỡ command khỏi waitingRespondCommands; khi có commandId thì chỉ gỡ nếu giá trị khớp.
internal val WaitingCommandRemover: (String, String?) -> Unit = { command, commandId ->
    if (commandId == null) OctopusMqtt.waitingRespondCommands.remove(command)
    else OctopusMqtt.waitingRespondCommands.remove(command, commandId)
}
