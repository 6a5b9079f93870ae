/*
 * Turns log events into on-screen notifications only when the notify flag is the string "true":
 * each event waits two seconds and is then routed by log type on the fragment's main dispatcher.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.Toastie
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.entity.LogType
import com.zentero.player.presentation.MainViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Routes incoming log events to notifications on the main dispatcher. */
internal class NotificationCollector(
  private val fragment: PlaylistFragment,
  private val dialog: Toastie,
) : FlowCollector<LogEntity> {
  override suspend fun emit(entity: LogEntity) {
    // Any other flag value drops the event before the delay.
    if (MainViewModel.CURRENT_NOTIFY_STATUS != "true") return
    delay(2000L)
    withContext(fragment.mainDispatcher) {
      when (entity.logType) {
        LogType.ERROR, LogType.CRITICAL -> fragment.errorNotificationRouter(dialog, entity)
        LogType.INFO -> fragment.infoNotificationRouter(dialog, entity)
        else -> {}
      }
    }
    // This runs after withContext returns, so on the collector's own context rather than the main
    // dispatcher.
    if (entity.key == "UpdateSoftwareCommandState" && entity.logType == LogType.INFO) {
      dialog.showMessage(entity.record)
    }
  }
}
