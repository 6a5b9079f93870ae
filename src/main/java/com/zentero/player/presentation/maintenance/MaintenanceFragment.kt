/*
 * Builds the maintenance screen: a tab strip above a four-page ViewPager2 whose pages come from
 * ViewPagerAdapter, with swiping turned off. Page changes come from tab taps or from key
 * directions that the activity-scoped MainViewModel publishes in keyDirection. That flow is
 * collected only while the view is started, and each new start puts the pager back on the first
 * page. Left and right moves are held back while ConfigurationFragment's static focus flags are
 * set. The physical back key goes to MaintenanceNavigation rather than the default behaviour.
 */
package com.zentero.player.presentation.maintenance

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zentero.player.R
import com.zentero.player.common.viewBinding
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.inflateWithOrientation
import com.zentero.player.databinding.FragmentMaintenanceBinding
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.StartActivity
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment
import kotlinx.coroutines.launch

class MaintenanceFragment : Fragment() {
    private val binding by viewBinding(FragmentMaintenanceBinding::bind)

    private var audioManager: AudioManager? = null

    /**
     * Shared with the activity and its other fragments, which is where keyDirection values come
     * from.
     */
    internal val viewModel: MainViewModel by activityViewModels()

   /**
    * True from onViewCreated until the first started pass of the key collector clears it.
    */
   internal  var isFirstCreated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflateWithOrientation(inflater, container, R.layout.fragment_maintenance)

    @SuppressLint("InvalidFragmentVersionForActivityResult", "ServiceCast")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With swiping off, the page changes only through handleCommander or a tab tap.
        binding.viewPager.isUserInputEnabled = false
        isFirstCreated = true
        // Built from this fragment, so the page fragments belong to its child fragment manager and
        // end with it.
        val tabAdapter = ViewPagerAdapter(this)
        val audiomanager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager = audiomanager

        // Ensure the keyboard is hidden on this fragment by default
        val view1 = requireActivity().currentFocus
        // The keyboard is only hidden when some view has focus, because its window token is
        // needed.
        if (view1 != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view1.windowToken, 0)
        }

        binding.viewPager.adapter = tabAdapter
        // The mediator needs the adapter at attach time, so this must follow the adapter
        // assignment; it makes one tab per page and labels it through configureTab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(this, tab, position)
        }.attach()

        viewPagerController(binding.viewPager)

        addMaintainingPopup()
    }


    private fun addMaintainingPopup() {
        // Registered with the view lifecycle as owner and enabled from the start, so it intercepts
        // back presses for as long as this view lives.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                @SuppressLint("ClickableViewAccessibility")
                override fun handleOnBackPressed() {
                    // With no nav controller, the press is still consumed and nothing happens.
                    findNavControllerSafely()?.let { navController ->
                        MaintenanceNavigation.navigateBack(
                            navController, R.id.maintenanceFragment, StartActivity.GRAPH_CODE
                        )
                    }
                }
            })
    } // this will handle physical back button click on maintaines screen.

    // While the view is started, reset to the first page and forward the
    // key directions of the view model to the pager.
    private fun viewPagerController(viewPager: ViewPager2) {
        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on return,
            // running this block afresh each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // For example, coming back from the background shows the first tab again.
                viewPager.currentItem = 0
                isFirstCreated = false
                // Null directions are skipped.
                viewModel.keyDirection.collect {
                    if (it != null) {
                        handleCommander(it, viewPager)
                    }
                }
            }
        }
    }

    // Changes the page on left and right direction keys, unless a field of the
    // configuration screen holds the focus and uses those keys itself.
    internal fun handleCommander(newDirection: Int, viewPager: ViewPager2) {

        // Keys other than left and right are ignored.
        when (newDirection) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {

                // Moves only when hasFocused is exactly false; from page 1 it goes to 2, and a
                // currentItem of 3 or more goes to 0.
                if (ConfigurationFragment.hasFocused== false) {
                    viewPager.currentItem =
                        if (viewPager.currentItem < 3) viewPager.currentItem + 1 else 0
                }

            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {

                // Left needs both flags clear, and it stops at the first page instead of wrapping,
                // so page 2 goes to 1 and page 0 stays 0.
                if(!ConfigurationFragment.hasFocusedForLeft){
                    if (ConfigurationFragment.hasFocused == false) {
                        viewPager.currentItem =
                            if (viewPager.currentItem != 0) viewPager.currentItem - 1 else 0
                        if (viewPager.currentItem == 3) {
                            viewPager.currentItem = 3

                        }

                    }

                }



            }

        }

    }

    companion object {

        @JvmStatic
        private fun configureTab(maintainesF: MaintenanceFragment, tab: TabLayout.Tab, position: Int) {
            tab.icon = when (position) {
                0 -> {
                    ContextCompat.getDrawable(
                        maintainesF.requireContext(),
                        R.drawable.ic_system_selector
                    )

                }

                1 -> {
                    ContextCompat.getDrawable(
                        maintainesF.requireContext(),
                        R.drawable.ic_setting_selector
                    )

                }

                2 -> {
                    ContextCompat.getDrawable(
                        maintainesF.requireContext(),
                        R.drawable.ic_log_selector
                    )

                }

                3 -> {
                    ContextCompat.getDrawable(
                        maintainesF.requireContext(),
                        R.drawable.ic_notification_selector
                    )

                }

                else -> null
            }

            // This must follow the adapter's page order so that each label matches its page.
            when (position) {
                0 -> {
                    tab.text = maintainesF.getString(R.string.system_info_tab_name)
                }

                1 -> {
                    tab.text = maintainesF.getString(R.string.settings_tab_name)
                }

                2 -> {
                    tab.text = maintainesF.getString(R.string.logs_tab_name)
                }

                3 -> {
                    tab.text = maintainesF.getString(R.string.notifications_name)
                }
            }
        }

    }

}
