/*
 * Supplies a fixed log text saying both checksums were null and execution was aborted.
 */
package com.zentero.player.data.api

private object ChecksumMissingMessage : () -> String {
    override fun invoke(): String = "Checksum error: Missing checksums (program & settings are null). Execution aborted."
}
