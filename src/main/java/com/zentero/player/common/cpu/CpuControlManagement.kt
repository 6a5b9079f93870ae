/*
 * Keeps a persisted list of pending commands under the "pending_commands" key, with one mutex
 * serializing the read-modify-write of that list. getInstance lazily creates and caches an
 * instance. isAvailableNewCommand appends queued-type commands and editSavedCommandList removes
 * entries by command name.
 */
package com.zentero.player.common.cpu

import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.getAllCommands
import com.zentero.player.common.extensions.saveCommands
import com.zentero.player.data.dto.CommandResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CpuControlManagement {
    companion object {
        @Volatile
        var management: CpuControlManagement? = null

        /**
         * Double-checked locking: the volatile field is read first, then checked again inside
         * synchronized so two threads can't both create an instance.
         */
        fun getInstance() = management ?: synchronized(this) {
            management ?: CpuControlManagement().also { management = it }
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mutex = Mutex()

    fun clear() {
        scope.cancel()
    }

    suspend fun editSavedCommandList(command: String) {
        mutex.withLock {
            OctopusApp.appContext.run {
                val pendingCommandKey = "pending_commands"
                // Each stored entry is parsed as a CommandResponse, and every entry whose command
                // equals the argument is dropped, so duplicates all go.
                val list = getAllCommands(pendingCommandKey).filterNot {
                    Gson().fromJson(it, CommandResponse::class.java).command == command
                }
                saveCommands(pendingCommandKey, Gson().toJson(list))
            }
        }
    }

    suspend fun isAvailableNewCommand(message: String): Boolean {
        mutex.withLock {
            val commandResponse: CommandResponse = Gson().fromJson(message, CommandResponse::class.java)
            if (ServiceConstants.QUEUED_COMMANDS.contains(commandResponse.command)) {
                OctopusApp.appContext.run {
                    val pendingCommandKey = "pending_commands"
                    val pendingCommandsCondition: (List<String>) -> Boolean = {
                        it.size < 10
                    }
                    // With fewer than 10 stored entries the message is appended; at 10 or more the
                    // list is reset to only this message, e.g. 10 stored → 1 after.
                    val list = getAllCommands(pendingCommandKey).let {
                        if (pendingCommandsCondition(it)) {
                            it.plus(message)
                        } else {
                            listOf(message)
                        }
                    }
                    saveCommands(pendingCommandKey, Gson().toJson(list))
                }
            }
        }
        // Returns true whether or not the command was queued.
        return true
    }
}
