/*
 * Value type whose every field defaults to null, so any can be omitted.
 */
package com.zentero.player.common.state

data class WsState(
    val scene: Int? = null,
    val section: Int? = null,
    val item: Int? = null,
    val time: Long? = null,
    val isScene: Boolean? = null,
)
