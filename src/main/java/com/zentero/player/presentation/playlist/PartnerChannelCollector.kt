/*
 * Loads a non-empty URL into the WebView of the first item in a folder list, swapping in a login
 * page until the partner is logged in, and logs any failure.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH

import kotlinx.coroutines.flow.FlowCollector

/** Loads the partner channel URL into the WebView at position 0. */
internal class PartnerChannelCollector(
  private val fragment: PlaylistFragment,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    if (value.isEmpty()) return
    try {
      // Falls back to the second list when the first has no ScreenPartitionVH at position 0; if
      // neither has one, nothing loads.
      val vh = fragment.binding.foldersRv.findViewHolderForAdapterPosition(0) as? ScreenPartitionVH
        ?: fragment.binding.foldersRv1.findViewHolderForAdapterPosition(0) as? ScreenPartitionVH
      val url = if (!ScreenPartitionVH.IS_PARTNER_LOGGED_IN) Constants.PARTNER_LOGIN_PAGE_URL else value
      vh?.webViewRef?.loadUrl(url)
    } catch (e: Exception) {
      createLog("PlaylistFragment", showException = true) {
        LogMessages.errorMessage(e, StringBuilder("Error when load partner channel -> "))
      }
    }
  }
}
