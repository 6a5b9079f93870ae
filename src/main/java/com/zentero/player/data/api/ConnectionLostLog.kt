/*
 * Supplies connection-lost log text as a lazy message provider, built only when invoked.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.toDetailedLogString

/** Log message when connection is lost (connectionLost). */
private class ConnectionLostLog(private val cause: Throwable?) : () -> String {
    /**
     * A null cause appends the text "null" after the prefix.
     */
    override fun invoke(): String = StringBuilder()
        .append("Connection lost because: ")
        .append(cause?.toDetailedLogString())
        .toString()
}
