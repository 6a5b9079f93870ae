package com.zentero.player.common

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Playback flags shared by the playlist: whether the next scene is the first one after a start or
 * a new program (shown without a transition), and whether the partner (smart screen) session is
 * ready.
 */
object PlaybackState {
    @Volatile
    @JvmStatic
    var firstScene: Boolean = true

    @Volatile
    var smartScreenSessionReady: Boolean = false

    data class Snapshot(val firstScene: Boolean, val smartScreenSessionReady: Boolean)

    private val _changes = MutableStateFlow(Snapshot(firstScene, smartScreenSessionReady))

    /** The flags as last published by [notify]. */
    val changes: StateFlow<Snapshot> = _changes.asStateFlow()

    @get:JvmName("isFirstSceneFlag")
    val isFirstScene: Boolean get() = firstScene

    @JvmStatic
    fun isFirstScene(): Boolean = firstScene

    @JvmStatic
    fun resetFirstScene() {
        firstScene = true
    }

    /** Reads the flag and clears it, so only the first caller sees the first scene. */
    @JvmStatic
    fun consumeFirstScene(): Boolean {
        val was = firstScene
        firstScene = false
        return was
    }

    /** Publishes the current flags to [changes]. */
    @JvmName("notifyChanged")
    fun notify() {
        _changes.value = Snapshot(firstScene, smartScreenSessionReady)
    }
}
