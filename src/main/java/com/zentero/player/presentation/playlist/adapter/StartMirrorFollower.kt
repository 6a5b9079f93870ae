/*
 * Suspends while collecting the shared mirrorEvents flow, passing each emitted map to a
 * MirrorEventCollector bound to these arguments.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderEntity

internal suspend fun startMirrorFollower(
    generation: Int,
    vh: ScreenPartitionVH,
    key: String,
    folder: FolderEntity,
    position: Int
) {
    ScreenPartitionVH.mirrorEvents.collect(
        MirrorEventCollector(generation, vh, key, folder, position)
    )
}
