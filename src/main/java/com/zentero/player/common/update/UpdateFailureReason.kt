package com.zentero.player.common.update

/**
 * Understands the reason text that comes back from a software update.
 */
object UpdateFailureReason {

    /**
     * Maps a raw MDM install result to a [MdmReply].
     */
    fun fromMdmReply(raw: String?): MdmReply {
        // Null, empty or all-whitespace input gives None rather than a Failure.
        val reason = sanitize(raw) ?: return MdmReply.None
        return when {
            // Prefix match, so "Success" followed by any detail still counts as success.
            reason.startsWith("Success", ignoreCase = true) ->
                MdmReply.Success(reason)
            // Equality, not prefix: "Not Success: detail" falls through and keeps its text.
            reason.equals("Not Success", ignoreCase = true) ->
                MdmReply.Failure("MDM install failed: pm install failed (this MDM version sends no detail, update MDM)")
            reason.equals("Null", ignoreCase = true) ->
                MdmReply.Failure("MDM install failed: installer gave MDM no result")
            else ->
                MdmReply.Failure(reason)
        }
    }

    /**
     * Cleans up a reason string.
     *
     * - returns null when the input is null or the result is blank.
     *
     * -  Collapses every whitespace run to a single space.
     * -  Trims leading and trailing whitespace.
     * -  Cuts the result to [MAX_REASON_LENGTH] characters.
     */
    fun sanitize(raw: String?): String? {
        if (raw == null) return null
        // Example: "  pm\n\tfailed  " becomes "pm failed".
        val cleaned = raw
            .replace(Regex("\\s+"), " ")
            .trim()
            .take(MAX_REASON_LENGTH)
        return cleaned.ifBlank { null }
    }

    private const val MAX_REASON_LENGTH = 200
}
