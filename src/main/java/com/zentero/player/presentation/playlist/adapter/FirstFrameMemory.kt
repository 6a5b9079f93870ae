/*
 * Remembers the player and item that last rendered a first frame; rendered matches only that same
 * player instance, held weakly, and an equal non-empty item id.
 */
package com.zentero.player.presentation.playlist.adapter

import java.lang.ref.WeakReference

class FirstFrameMemory {
    private var player: WeakReference<Any>? = null
    private var itemId = ""

    fun onRendered(player: Any, itemId: String) {
        this.player = WeakReference(player)
        this.itemId = itemId
    }

    fun rendered(player: Any?, itemId: String?): Boolean =
        player != null && !itemId.isNullOrEmpty() && this.itemId == itemId && this.player?.get() === player

    fun clear() {
        player = null
        itemId = ""
    }
}
