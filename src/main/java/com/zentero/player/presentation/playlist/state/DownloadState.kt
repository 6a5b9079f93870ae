/*
 * Holds one immutable snapshot of download progress and drives a Toastie dialog from it.
 * handleProgress is the only public entry point. It opens the dialog, shows the newest error or
 * warning, and sets the progress value. It then schedules a check on the main thread 800 ms later,
 * which dismisses the dialog once no items remain.
 */
package com.zentero.player.presentation.playlist.state

import android.os.Handler
import android.os.Looper
import com.zentero.player.common.Toastie
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter

data class DownloadState(
    val progress: Int = 0,
    val finishedItemSize: Int = 0,
    val remainingItemSize: Int = 0,
    val totalItemSize: Int = 0,
    val errorReasons: List<String> = emptyList(),
    val warningReasons: List<String> = emptyList(),
    val httpCode: Int = 0,
    val isNeedToUpdate: Boolean = true
) {

    /**
     * Only the last error or warning is shown. Errors win: the dialog is dismissed first. The
     * error is then shown unless an error is already up or httpCode is 1008 or 1009. The early
     * return means warnings are skipped.
     */
    private fun handleErrorsAndWarnings(
        dialog: Toastie
    ) {
        if (errorReasons.isNotEmpty()) {
            errorReasons.last().let { error ->
                dialog.dismiss()

                if (!dialog.errorIsShowing() && httpCode != 1008 && httpCode != 1009) {
                    dialog.showError(error)
                }
            }

            return

        }

        // A warning is shown only when the dialog is neither showing nor displaying an error, so
        // it never replaces either.
        if (warningReasons.isNotEmpty()) {
            warningReasons.last().let { warning ->
                if (!dialog.isShowing() && !dialog.errorIsShowing()) {
                    dialog.showMessage(message = warning)
                }
            }

        }
    }

    /**
     * With remainingItemSize at 1 or more and nothing showing, the dialog opens with its progress
     * bar disabled.
     */
    private fun showDialogIfNeeded(dialog: Toastie) {
        if (!dialog.isShowing() && remainingItemSize >= 1) {
            dialog.progressEnabled(false)
            dialog.showSuccess()
        }
    }

    fun handleProgress(
        dialog: Toastie,
        currentAdapter: FoldersAdapter?,
        currentAdapterNext: FoldersAdapter?,
        viewModel: PlaylistViewModel
    ) {
        // This runs before error handling, so an error dismisses the freshly opened dialog and
        // shows itself instead.
        showDialogIfNeeded(dialog)
        handleErrorsAndWarnings(dialog = dialog)
        dialog.setProgress(progress)
        finishProgress(
            dialog = dialog,
            currentAdapter = currentAdapter,
            currentAdapterNext = currentAdapterNext,
            viewModel = viewModel
        )

    }

    private fun finishProgress(
        dialog: Toastie,
        currentAdapter: FoldersAdapter?,
        currentAdapterNext: FoldersAdapter?,
        viewModel: PlaylistViewModel
    ) {
        // The delayed lambda reads this instance's vals, which cannot change. Example: with
        // remainingItemSize 0, isNeedToUpdate true and an error, httpCode 500 returns without
        // calling clearStates, while httpCode 1009 calls it.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (remainingItemSize <= 0) {
                    dialog.dismiss()

                    if (isNeedToUpdate) {
                        if (errorReasons.isNotEmpty() && httpCode != 1008 && httpCode != 1009) {
                            return@postDelayed
                        } else {
                            clearStates(currentAdapter, currentAdapterNext, viewModel)
                        }

                    }

                }
            }, 800
        )
    }


    private fun clearStates(
        currentAdapter: FoldersAdapter?,
        currentAdapterNext: FoldersAdapter?,
        viewModel: PlaylistViewModel
    ) {

        if (remainingItemSize >= 1) {
            currentAdapter?.let {
                viewModel.programState.value?.handler?.removeCallbacksAndMessages(null)
                currentAdapter.submitList(null)
            }

            currentAdapterNext?.let {
                viewModel.programState.value?.handler?.removeCallbacksAndMessages(null)
                currentAdapterNext.submitList(null)
            }

        }
    }
}
