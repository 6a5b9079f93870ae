package com.zentero.player.common.update

/**
 * The MDM app's answer to an update it installed: none, a success with its text, or a failure
 * with its reason.
 */
sealed class MdmReply {
    object None : MdmReply()
    data class Success(val text: String) : MdmReply()
    data class Failure(val reason: String) : MdmReply()
}
