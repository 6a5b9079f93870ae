package com.zentero.player.common

/**
 * The device's part in synchronised playback: the master leads, slaves follow it, a standalone
 * device plays on its own.
 */
enum class PlaybackRole {
    MASTER, SLAVE, STANDALONE;

    val isMaster: Boolean get() = this == MASTER
    val isSlave: Boolean get() = this == SLAVE
    val isStandalone: Boolean get() = this == STANDALONE

    companion object {
        /** The isMaster setting: true is MASTER, false SLAVE, no setting STANDALONE. */
        fun fromBoolean(isMaster: Boolean?): PlaybackRole = when (isMaster) {
            true -> MASTER
            false -> SLAVE
            null -> STANDALONE
        }
    }
}
