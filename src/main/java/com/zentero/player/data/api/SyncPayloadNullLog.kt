package com.zentero.player.data.api

/** Log message when SYNC payload is null. */
private object SyncPayloadNullLog : () -> String {
    /**
     * Stateless singleton; the text is produced only when the logger invokes it.
     */
    override fun invoke(): String = "SYNC payload is null".toString()
}
