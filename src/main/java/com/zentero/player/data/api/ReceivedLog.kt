package com.zentero.player.data.api

/** Log message when a command is received (makeAnActionWithCommand). */
private object ReceivedLog : () -> String {
    /**
     * Holds no state, so one shared object serves every received-command log.
     */
    override fun invoke(): String = "Received".toString()
}
