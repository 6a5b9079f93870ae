/*
 * Declares two suspending calls that clear web storage or all data.
 */
package com.zentero.player.domain.service

interface WebDataCleaner {
    suspend fun clearWebStorage()
    suspend fun clearAll()
}
