package com.zentero.player.data.api

// Thông điệp log "Received" trong makeAnActionWithCommand.
internal object ReceivedMessage : () -> String {

    /**
     * Constant text; this message carries no command details at all.
     */
    override fun invoke(): String = "Received"
}
