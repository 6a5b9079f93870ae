package com.zentero.player.common.update

/**
 * Sealed, so a `when` over results must cover all three outcomes.
 */
sealed interface UpdateResult {
    /** Player updated to a newer version. */
    object PlayerUpdated : UpdateResult

    /** MDM updated to a newer version. */
    object MdmUpdated : UpdateResult

    /** Update did not happen; [message] is the human summary for the outcome UI. */
    data class Failed(val message: String) : UpdateResult
}
