/*
 * Clears WebView state on the main thread. clearAll removes every cookie, flushes the cookie store
 * and deletes all web storage, while clearWebStorage deletes only web storage and leaves cookies
 * in place.
 */
package com.zentero.player.data.service

import com.zentero.player.domain.service.WebDataCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebDataCleanerImpl : WebDataCleaner {

    override suspend fun clearAll() = withContext(Dispatchers.Main) {
        val cookieManager = android.webkit.CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        android.webkit.WebStorage.getInstance().deleteAllData()
    }

    override suspend fun clearWebStorage() = withContext(Dispatchers.Main) {
        android.webkit.WebStorage.getInstance().deleteAllData()
    }
}
