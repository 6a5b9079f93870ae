/*
 * Supplies the constant text "Failed" as a lazily invoked message for heartbeat logging.
 */
package com.zentero.player.data.api

private object HeartBeatFailedMessage : () -> String {
    override fun invoke(): String = "Failed"
}
