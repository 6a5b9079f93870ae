/*
 * Keeps a shared list of per-position folder item states and runs an action once for a position
 * when its state matches the caller. handleJob starts a collector on the main dispatcher that
 * watches the list, and postCurrentFolderItemState is the only writer. Before the action runs, the
 * collector posts the matching state with isRunning set, so later emissions for that position only
 * log. A later post with isRunning false stores the index advanced by one.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.state.FolderItemState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class FoldersAdapterStates {
    /**
     * Holds at most one entry per position after each post, shared by every collector that
     * handleJob starts.
     */
    private val _folderItemStates = MutableStateFlow<List<FolderItemState>>(emptyList())

    fun handleJob(
        scope: CoroutineScope,
        currentPosition: Int,
        sceneIx: Int,
        uniqueId: String,
        action: (Int, Int?) -> Unit
    ): Job? {
        // Stays null if launch throws, so the caller then receives null instead of a job.
        var job: Job? = null
        try {
            job = scope.launch(Dispatchers.Main) {
                // A StateFlow collection never completes on its own, so the job runs until it or
                // its scope is cancelled.
                _folderItemStates.collect { states ->
                    if (!currentCoroutineContext().isActive) {
                        return@collect
                    }

                    // Only the first entry with this position is checked.
                    val state = states.firstOrNull { it.position == currentPosition }
                    if (state != null) {
                        if (sceneIx == state.currentSceneIx && uniqueId == state.uniqueId) {
                            if (!state.isRunning && state.position == currentPosition) {
                                // Marking the state as running before the action makes the
                                // emission this post triggers fall into the logging branch, so the
                                // action is not started twice for the same state.
                                postCurrentFolderItemState(state.copy(isRunning = true))

                                try {
                                    action(state.currentIx, state.folderId)
                                } catch (ex: Exception) {
                                    createLog("FolderAdapterStates", true) {
                                        ex.toDetailedLogString()
                                    }
                                }
                            } else {
                                createLog(
                                    tag = "FolderAdapterStates",
                                    params = LogParams(includeCallerDetails = true)
                                ) {
                                    "State position: ${state.position == currentPosition} (pos: ${state.position})"
                                }
                            }
                        } else {
                            createLog(
                                tag = "FolderAdapterStates",
                                params = LogParams(includeCallerDetails = true)
                            ) {
                                "Scene index: ${sceneIx == state.currentSceneIx} (pos: ${state.position})"
                            }
                        }
                    } else {
                        createLog(
                            tag = "FolderAdapterStates",
                            params = LogParams(includeCallerDetails = true)
                        ) {
                            "Not found (pos: $currentPosition)"
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            createLog("FolderAdapterStates") {
                ex.toDetailedLogString()
            }
        }
        return job
    }

    fun postCurrentFolderItemState(state: FolderItemState) {
        val mutableOldValue = mutableListOf<FolderItemState>()

        if (state.isRunning) {
            mutableOldValue.add(state)
        } else {
            // For example, a state with currentIx 4 and isRunning false is stored with currentIx
            // 5.
            val ix = state.currentIx + 1
            mutableOldValue.add(state.copy(currentIx = ix))
        }

        // Replaces the entry at the same position and keeps all others
        do {
            val oldValue = _folderItemStates.value

            // On a retry this drops the entries added by the previous attempt, leaving only the
            // new state at index 0.
            mutableOldValue.subList(1, mutableOldValue.size).clear()
            mutableOldValue += oldValue.filter { it.position != state.position }.toMutableList()

            // The write fails if another writer changed the list after it was read, and the loop
            // then rebuilds from the fresh value. Converting to a set removes equal duplicates
            // while keeping the new state first.
            val isSet = _folderItemStates.compareAndSet(oldValue, mutableOldValue.toSet().toList())
            if (isSet) {
                break
            }
        } while (true)
    }

    companion object
}
