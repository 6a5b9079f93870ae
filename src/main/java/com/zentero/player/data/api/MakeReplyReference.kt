/*
 * Wraps an OctopusMqtt so its makeReply can be passed wherever a four-argument function is
 * expected.
 */
package com.zentero.player.data.api

/** Lambda reference to [OctopusMqtt.makeReply]. */
private class MakeReplyReference(
    private val receiver: OctopusMqtt
) : (Boolean, String, String, String?) -> Unit {
    /**
     * Forwards all four arguments unchanged.
     */
    override fun invoke(success: Boolean, payloadTag: String, cmdId: String, errorMsg: String?) =
        receiver.makeReply(success, payloadTag, cmdId, errorMsg)
}
