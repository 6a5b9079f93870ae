/*
 * Feeds USB IO packet bytes from the saved offset into display processing, then stores the
 * returned offset under a mutex.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.sync.withLock

internal suspend fun MainViewModel.processIOPacketsList() = nextByteToProcessInIOPacketsListMutex.withLock {
    nextByteToProcessInIOPacketsList = usbCommService?.ioPacketsList?.processData(nextByteToProcessInIOPacketsList, ::processIOBytesIntoDisplayData)
        ?: nextByteToProcessInIOPacketsList
}
