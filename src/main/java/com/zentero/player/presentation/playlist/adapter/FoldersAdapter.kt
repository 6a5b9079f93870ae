/*
 * Displays the partitions of one scene as FolderEntity items in ScreenPartitionVH holders. Each
 * scene submission stamps one fresh UUID on every partition, so diffing never matches partitions
 * across scenes. The scene index, scene id and states object are mirrored into the companion for
 * code that reads them there. A reveal gate works in order: prepareForSceneTransition sets how
 * many partitions must report, holders call notifyPartitionReady, the doOnSceneReady callback
 * fires once when enough have reported, and onSceneRevealed then tells the attached holders.
 */
package com.zentero.player.presentation.playlist.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zentero.player.OctopusApp
import com.zentero.player.databinding.ItemFolderBinding
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job

class FoldersAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PlaylistViewModel,
    private val addEventUseCase: AddEventUseCase,
    private val onWebViewError: () -> Unit,
    private val progressAction: () -> Unit,
) : ListAdapter<FolderEntity, ScreenPartitionVH>(
    FolderDiff,
) {

    /**
     * Replaced with a new object on each scene submission and copied to Companion.states each time
     * it is assigned a new object.
     */
    var states: FoldersAdapterStates? = null
        private set

    var currentSceneIx: Int = -1
        private set

    var uniqueId: String = ""
        private set

    companion object {
        /**
         * Reset to 0 on each scene submission and incremented on every bind, so a holder that is
         * bound again is counted again.
         */
        private var currentViewHolderSize: Int = 0

        @Volatile
        var isFullCanvas: Boolean = false

        var states: FoldersAdapterStates? = null
            private set

        @Volatile
        var wWidth: Float = 0f

        @Volatile
        var wHeight: Float = 0f

        @Volatile
        var xPosition: Float = 0f

        @Volatile
        var yPosition: Float = 0f

        var currentSceneIx: Int = -1
            private set

        var uniqueId: String = ""
            private set

        val synchronizeJobs = CopyOnWriteArrayList<Job>()

        val handlerList = mutableListOf<Handler>()

        val loopSizeMap = mutableMapOf<Int, Int>()

        @Volatile
        var isActive = true

        @Volatile
        var isFullScreen: Boolean = true

        /**
         * withDefault only affects getValue, which returns 0 for a missing key; get and [] still
         * return null.
         */
        val lastIX = mutableMapOf<String, Int>().withDefault { 0 }
    }

    /**
     * True only between prepareForSceneTransition with a positive count and onSceneRevealed or
     * clearSceneTransitionState.
     */
    @Volatile
    var awaitingSceneReveal = false
        private set

    private var expectedReadyPartitions = 0
    /**
     * A set, so a partition that reports twice is counted once.
     */
    private val readyPartitions: MutableSet<Int> =
        Collections.newSetFromMap(ConcurrentHashMap())
    private var onSceneReadyCallback: (() -> Unit)? = null

    private fun checkAndFireSceneReady() {
        val cb = onSceneReadyCallback
        if (cb == null) return
        // With 3 partitions expected and positions {0, 2} ready, size 2 < 3 keeps waiting; the
        // report for 1 fires the callback. With no pending reveal or an expected count of 0, it
        // fires at once.
        val allReady = !awaitingSceneReveal ||
            expectedReadyPartitions <= 0 ||
            readyPartitions.size >= expectedReadyPartitions
        if (allReady) {
            // Cleared before the call, so the callback runs at most once even if more reports
            // arrive.
            onSceneReadyCallback = null
            cb()
        }
    }

    fun clearSceneTransitionState() {
        awaitingSceneReveal = false
        expectedReadyPartitions = 0
        readyPartitions.clear()
        onSceneReadyCallback = null
    }

    fun notifyPartitionReady(position: Int, sceneUniqueId: String) {
        // Reports from holders still bound to an earlier scene's id are dropped and cannot count
        // toward the current scene.
        if (sceneUniqueId != uniqueId) return
        readyPartitions.add(position)
        checkAndFireSceneReady()
    }

    /**
     * Only one callback is held; registering again replaces the previous one, and it runs
     * immediately if the partitions are already ready.
     */
    fun doOnSceneReady(callback: () -> Unit) {
        onSceneReadyCallback = callback
        checkAndFireSceneReady()
    }

    /**
     * Only holders currently attached as children are told; detached holders are skipped.
     */
    fun onSceneRevealed(recyclerView: RecyclerView) {
        awaitingSceneReveal = false
        onSceneReadyCallback = null
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val vh = recyclerView.getChildViewHolder(child) as? ScreenPartitionVH ?: continue
            vh.onSceneRevealed()
        }
    }

    override fun onCurrentListChanged(previousList: List<FolderEntity?>, currentList: List<FolderEntity?>) {
        super.onCurrentListChanged(previousList, currentList)
        // Creates states only when none exist, for example after a null submission set them to
        // null.
        if (currentList.isNotEmpty() && states == null) {
            states = FoldersAdapterStates()
            Companion.states = states
        }
    }

    override fun onBindViewHolder(holder: ScreenPartitionVH, position: Int) {
        currentViewHolderSize++
        val item = getItem(position)
        holder.bind(folder = item, position = position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenPartitionVH {
        val binding = ItemFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScreenPartitionVH.from(
            binding,
            lifecycleOwner,
            viewModel,
            progressAction,
            addEventUseCase,
            OctopusApp.IS_LED_DISPLAY,
            onWebViewError,
        ) {
            // Gives the holder a way to reach this adapter when it needs it.
            this@FoldersAdapter
        }
    }

    /**
     * Holders that cannot be recycled are still cancelled and cleaned up, just as recycled holders
     * are.
     */
    override fun onFailedToRecycleView(holder: ScreenPartitionVH): Boolean {
        holder.cancelSync()
        holder.cleanup()
        return super.onFailedToRecycleView(holder)
    }


    override fun onViewDetachedFromWindow(holder: ScreenPartitionVH) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ScreenPartitionVH) {
        holder.cancelSync()
        holder.cleanup()
        super.onViewRecycled(holder)
    }

    /**
     * The scene id is set before the list is handed to ListAdapter, so readiness reports from the
     * new holders match it. super calls ListAdapter directly, so the null handling in the override
     * below does not run on this path.
     */
    fun submitList(list: List<FolderEntity>?, sceneIx: Int, commitCallback: Runnable?) {
        currentViewHolderSize = 0
        // Clears the expired flag that a null submission through the override sets.
        PlaylistViewModel.IS_CURRENT_EXPIRED_PROGRAM = false

        // Every partition of the new scene carries the same fresh scene id.
        val newSceneUid = UUID.randomUUID().toString()
        val transformed = list
            ?.map { it.copy(uniqueId = newSceneUid) }
            ?.toMutableList()

        currentSceneIx = sceneIx
        uniqueId = newSceneUid

        Companion.currentSceneIx = sceneIx
        Companion.uniqueId = newSceneUid

        states = FoldersAdapterStates()
        Companion.states = states

        super.submitList(transformed, commitCallback)

    }

    /**
     * A count of 0 or less leaves the gate open, so a later doOnSceneReady fires at once. Reports
     * received before this call are discarded.
     */
    fun prepareForSceneTransition(partitionCount: Int) {
        awaitingSceneReveal = partitionCount > 0
        expectedReadyPartitions = partitionCount
        readyPartitions.clear()
        onSceneReadyCallback = null
    }

    override fun submitList(list: List<FolderEntity?>?, commitCallback: Runnable?) {
        // A null list marks the program expired, drops states and resets the reveal gate.
        if (list == null) {
            PlaylistViewModel.IS_CURRENT_EXPIRED_PROGRAM = true
            states = null
            clearSceneTransitionState()
        }
        super.submitList(list, commitCallback)
    }

    /**
     * One view type per position, so RecyclerView only reuses a holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    object FolderDiff : DiffUtil.ItemCallback<FolderEntity>() {
        override fun areItemsTheSame(oldItem: FolderEntity, newItem: FolderEntity): Boolean {
            // Each scene gets a new id, so partitions from different scenes never count as the
            // same item.
            if (oldItem.uniqueId != newItem.uniqueId) return false

            // Counts every url match between the larger list and the other one.
            val sameCount = when {
                oldItem.items.size >= newItem.items.size -> {
                    oldItem.items.sumOf { oldItemEntity ->
                        newItem.items.count { it.url == oldItemEntity.url }
                    }
                }
                else -> {
                    newItem.items.sumOf { newItemEntity ->
                        oldItem.items.count { it.url == newItemEntity.url }
                    }
                }
            }

            // False whenever the new list is shorter than the old list at some index or a url
            // differs at the same index.
            val sameOrder = oldItem.items.withIndex().all { (index, old) ->
                newItem.items.getOrNull(index)?.let { it.url == old.url } ?: false
            }

            return sameCount == newItem.items.size && sameOrder && oldItem.items.size == newItem.items.size
        }

        override fun areContentsTheSame(oldItem: FolderEntity, newItem: FolderEntity): Boolean {
            // && binds tighter than ||, so the ids must match and then either the position or the
            // programId must match.
            return oldItem.uniqueId == newItem.uniqueId &&
                    (oldItem.x == newItem.x && oldItem.y == newItem.y ||
                    oldItem.programId == newItem.programId)
        }
    }

}
