/*
 * Shows a maintenance password screen that also has an English/Turkish language switcher, and
 * shares MainViewModel with the hosting activity. The language cards are highlighted first from
 * the device locale and then from the view model's currAppLanguagePos flow. Choosing a different
 * language stores the preference and restarts the app 2.5 seconds later. A password that matches
 * replaces this screen with the maintenance destination; a wrong one shows an error. Back presses
 * are handed to MaintenanceNavigation, and PlaylistFragment.maintenance is set as soon as the view
 * is created.
 */
package com.zentero.player.presentation.maintenance.password

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zentero.player.R
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.common.viewBinding
import com.zentero.player.databinding.FragmentPasswordBinding
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.StartActivity
import com.zentero.player.presentation.maintenance.MaintenanceNavigation
import com.zentero.player.presentation.playlist.PlaylistFragment
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PasswordFragment : Hilt_PasswordFragment(R.layout.fragment_password) {

    /**
     * Built from the layout inflated through the fragment constructor, so it is only used from
     * onViewCreated onward.
     */
    private val binding by viewBinding(FragmentPasswordBinding::bind)

    /**
     * Hilt injects this, and it is used only to run the delayed keyboard request.
     */
    @Inject
    lateinit var mainDispatcher: CoroutineDispatcher

    /**
     * Scoped to the activity, so the language position and preference calls go through the same
     * MainViewModel instance the activity holds.
     */
    internal val viewModel by activityViewModels<MainViewModel>()
    /**
     * Highlights the current language card and wires both cards to switch language and restart; it
     * is called once per view from onViewCreated.
     */
    private fun createCountrySelector() = with(binding) {
        // 1 means English and 2 means Turkish. It is set only from the device locale here, and the
        // click handlers compare against it, so with locale "tr" a tap on Turkish does nothing
        // while a tap on English switches.
        var selected = 1
        when (Locale.getDefault().language) {
            "en" -> {
                selected = 1
                englishLanguageLayout.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_selector_selected)
            }

            "tr" -> {
                selected = 2
                turkishLanguageLayout.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_selector_selected)
            }

            else -> {
                // Any locale other than "en" or "tr", for example "de", is treated as English.
                selected = 1
                englishLanguageLayout.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_selector_selected)
            }
        }
        lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it stops,
            // so backgrounds change only while the screen is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.currAppLanguagePos.collect {
                        // Values that are missing or not numeric leave the selection unchanged
                        it?.toIntOrNull()?.let { pos ->
                            when (pos) {
                                // Position 1 selects English and clears Turkish, so exactly one
                                // card looks selected.
                                1 -> {
                                    englishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector_selected
                                        )
                                    turkishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector
                                        )
                                }

                                2 -> {
                                    turkishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector_selected
                                        )
                                    englishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector
                                        )
                                }

                                else -> {
                                    // Any other number, such as 3, falls back to English, which
                                    // matches the locale default.
                                    turkishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector
                                        )
                                    englishLanguageLayout.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.button_selector_selected
                                        )
                                }
                            }
                        }
                    }

                }
            }
        }
        turkishLanguageLayout.setOnClickListener {
            if (selected != 2) {
                // Hiding both cards and showing the progress bar keeps a second language from
                // being picked before the restart runs.
                englishLanguageCard.makeGone()
                turkishLanguageCard.makeGone()
                languageProgressBar.makeVisible()
                viewModel.changeLanguagePreference(2)
                // The restart runs 2500 ms after the preference change is requested; the context is
                // taken at click time, so the restart does not depend on the fragment staying
                // attached.
                val restartContext = requireContext()
                Handler(Looper.getMainLooper()).postDelayed({
                    with(DeviceInfoExtensions) { restartContext.restartApp() }
                }, 2500)
            }
        }

        englishLanguageLayout.setOnClickListener {
            if (selected != 1) {
                englishLanguageCard.makeGone()
                turkishLanguageCard.makeGone()
                languageProgressBar.makeVisible()
                viewModel.changeLanguagePreference(1)
                // Same flow as the Turkish card, but it stores 1 and runs only when English is not
                // already selected.
                val restartContext = requireContext()
                Handler(Looper.getMainLooper()).postDelayed({
                    with(DeviceInfoExtensions) { restartContext.restartApp() }
                }, 2500)
            }
        }

    }

    /**
     * The comparison is exact and case-sensitive with no trimming, so input with a trailing space
     * counts as wrong.
     */
    private fun submitPassword() = with(binding) {
        if (etPassword.text.toString() == MAINTENANCE_PASSWORD) {
            // Popping first keeps the password screen from staying under the maintenance screen.
            // If no NavController is found, both steps are skipped and the error text stays as it
            // was.
            findNavControllerSafely()?.popBackStack()
            findNavControllerSafely()?.navigate(R.id.maintenanceFragment)
            tvWrongPassword.makeGone()
        } else {
            tvWrongPassword.makeVisible()
        }
    }

    /**
     * Kept so the previous callback can be removed before a new one is registered.
     */
    private var backCallback: OnBackPressedCallback? = null

    override fun onResume() {
        super.onResume()
        // Without this, each resume would stack one more back callback on the dispatcher.
        backCallback?.remove()
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavControllerSafely()?.let { navController ->
                        MaintenanceNavigation.navigateBack(
                            navController,
                            R.id.passwordFragment,
                            StartActivity.GRAPH_CODE
                        )
                    }
                }
            }.also { backCallback = it }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)
            createCountrySelector()

            // Request focus on the password input
            etPassword.requestFocus()
            // This shared flag is set when the view is created, before any password has been
            // checked.
            PlaylistFragment.maintenance = true

            btSubmitPassword.setOnClickListener { submitPassword() }

            // The keyboard's Done action submits the same way as the button. Returning true
            // consumes it, and any other action returns false so default handling continues.
            etPassword.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        submitPassword()
                        true
                    }

                    else -> false
                }
            }
            // Open input method
            lifecycleScope.launch(mainDispatcher) {
                // Waits 500 ms after view creation before asking for the keyboard on the focused
                // field; SHOW_IMPLICIT marks it as a request the user did not make directly.
                delay(500)
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    companion object {
        /**
         * Compared with the typed text in submitPassword; as a companion var, it can be reassigned
         * for every instance.
         */
        var MAINTENANCE_PASSWORD = "0000"
    }

}
