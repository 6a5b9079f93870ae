/*
 * Shows the app-wide logged notifications in a list, newest first, and scrolls that list one item
 * at a time in response to D-pad directions published through the activity-scoped view model.
 * onViewCreated sets up the list and submits a sorted snapshot, then starts collecting directions.
 * Each non-null direction is passed to handleCommander, which targets the item just outside the
 * fully visible range. Scroll failures are logged rather than rethrown.
 */
package com.zentero.player.presentation.maintenance.notification

import android.os.Bundle
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.viewBinding
import com.zentero.player.databinding.FragmentNotificationsBinding
import com.zentero.player.presentation.MainViewModel
import kotlinx.coroutines.launch

class NotificationsFragment : Fragment(R.layout.fragment_notifications) {

    private val binding by viewBinding(FragmentNotificationsBinding::bind)

    /**
     * Scoped to the activity, so this is the same MainViewModel instance the activity uses to
     * publish key directions.
     */
    internal val viewModel: MainViewModel by activityViewModels()

    // Scrolls the list one item up or down in response to a D-pad direction
    internal fun handleCommander(
        newDirection: Int, layoutManagerRv: LinearLayoutManager,
        adapter: NotificationsAdapter, notificationsRv: RecyclerView
    ) {
        when (newDirection) {
            KEYCODE_DPAD_UP -> {
                // Example: first fully visible item 3 gives target 2; item 0 gives -1 and no
                // scroll. If no item is fully visible, the finder returns -1, giving -2, which is
                // also skipped.
                val i = layoutManagerRv.findFirstCompletelyVisibleItemPosition() - 1
                if (i >= 0) {
                    try {
                        notificationsRv.smoothScrollToPosition(i)
                    } catch (e: Exception) {
                        createLog(TAG, true) { e.toDetailedLogString() }
                    }
                }
            }

            KEYCODE_DPAD_DOWN -> {
                // Example: with 5 items and item 4 the last fully visible, i is 5, which is not
                // below itemCount, so no scroll happens.
                val i = layoutManagerRv.findLastCompletelyVisibleItemPosition() + 1
                try {
                    if (adapter.itemCount > i) {
                        notificationsRv.smoothScrollToPosition(i)
                    }
                } catch (e: Exception) {
                    createLog(TAG, true) { e.toDetailedLogString() }
                }
            }
        }
    }

    // Collects key directions from the shared view model while the view is started
    private fun viewPagerController(
        layoutManagerRv: LinearLayoutManager, notificationsRv: RecyclerView,
        adapter: NotificationsAdapter
    ) {
        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // no scrolling happens while the view is not started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.keyDirection.collect {
                        // Null directions are ignored.
                        it?.let { newDirection ->
                            handleCommander(
                                newDirection,
                                layoutManagerRv,
                                adapter,
                                notificationsRv
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            val adapter = NotificationsAdapter()

            notificationsRv.requestFocus()
            notificationsRv.layoutManager =
                LinearLayoutManager(requireContext())
            notificationsRv.adapter = adapter
            // Takes a snapshot at view creation, so notifications added later appear only when the
            // view is created again. Sorting by date descending puts the newest first.
            adapter.submitList(OctopusApp.globalLogging.notifications.values.toMutableList().toList()
                .sortedByDescending {
                    it.date
                })

            // The cast holds because a LinearLayoutManager is assigned a few lines above.
            viewPagerController(
                binding.notificationsRv.layoutManager as LinearLayoutManager,
                notificationsRv, adapter
            )
        }
    }

    companion object {
        /**
         * Labels the log entries written when scrolling fails.
         */
        private const val TAG = "NotificationsFragment"
    }

}
