package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderEntity
import kotlinx.coroutines.flow.FlowCollector

/** Plays the mirrored event for [key] only while the bind generation is still current and
 * only when it is newer than the last one played. */
internal class MirrorEventCollector(
    private val generation: Int,
    private val vh: ScreenPartitionVH,
    private val key: String,
    private val folder: FolderEntity,
    private val position: Int
) : FlowCollector<Map<String, ScreenPartitionVH.Companion.MirrorEvent>> {
    override suspend fun emit(value: Map<String, ScreenPartitionVH.Companion.MirrorEvent>) {
        // A different generation means the holder was bound again, so this event is dropped.
        if (generation != vh.bindGeneration) return
        val ev = value[key] ?: return
        // Equal or older seq is ignored, so the same event never plays twice.
        if (ev.seq <= vh.lastMirrorEventSeq) return
        vh.lastMirrorEventSeq = ev.seq
        vh.playMirroredItem(folder, position, ev)
    }
}
