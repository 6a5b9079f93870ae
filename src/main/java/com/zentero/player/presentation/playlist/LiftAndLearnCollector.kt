/*
 * Applies each non-null LiftAndLearnState to the fragment's binding, context, view model and event
 * use case, and logs any exception so that collection continues.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.LiftAndLearnState

import kotlinx.coroutines.flow.FlowCollector

/** Applies LiftAndLearn state to the fragment. */
internal class LiftAndLearnCollector(
  private val fragment: PlaylistFragment,
) : FlowCollector<LiftAndLearnState?> {
  override suspend fun emit(value: LiftAndLearnState?) {
    if (value == null) return
    try {
      // requireContext throws when the fragment is detached; that case is also caught and logged.
      value.updateLiftAndLearn(fragment.binding, fragment.requireContext(), fragment.viewModel, fragment.addEventUseCase)
    } catch (e: Exception) {
      createLog("PlaylistFragment") { LogMessages.errorMessage(e, StringBuilder("Error when liftAndLearn update -> ")) }
    }
  }
}
