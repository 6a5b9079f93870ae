/*
 * Shows one day's log text file from the app's files directory in a WebView, starting with today's
 * file and letting the user pick another date from a date picker. The WebView is built in code in
 * onViewCreated, held in webViewRef and destroyed in onDestroyView. Every other use goes through
 * the nullable reference, so if creation fails the screen stays empty instead of crashing. File
 * names follow yyyy-MM-dd.txt for both the default date and a picked date. After a pick, D-pad up
 * and down jump the WebView to the top or bottom of the page.
 */
package com.zentero.player.presentation.maintenance.log

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.DatePicker

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.viewBinding
import com.zentero.player.databinding.FragmentLogsBinding

import dagger.hilt.android.AndroidEntryPoint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

@AndroidEntryPoint
class LogsFragment : Hilt_LogsFragment(R.layout.fragment_logs) {

    private val binding: FragmentLogsBinding by viewBinding(FragmentLogsBinding::bind)
    private var dateSelected = false

    @Inject
    lateinit var ioDispatcher: CoroutineDispatcher

    @Inject
    lateinit var mainDispatcher: CoroutineDispatcher

    /**
     * Set in onViewCreated and nulled in onDestroyView, so callbacks that fire later do nothing
     * instead of touching a destroyed WebView.
     */
    private var webViewRef: WebView? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // Gives the initial D-pad focus to a helper view rather than to the date field or the
            // WebView.
            focusHelper.requestFocus()

            try {
                // -1 is MATCH_PARENT, so the WebView fills webViewLayout in both dimensions.
                webViewRef =
                    WebView(requireContext()).apply { layoutParams = ConstraintLayout.LayoutParams(-1, -1) }
                webViewLayout.addView(webViewRef)
            } catch (e: Exception) {
                // On failure webViewRef stays null, and the safe calls below become no-ops.
                createLog("ScreenPartitionVH", false, false, true) {
                    e.toDetailedLogString()
                }
            }

            // Select a default log file (e.g., today's)
            webViewRef?.loadUrl("about:blank")
            // Renders log text at 75% of the default size.
            webViewRef?.settings?.textZoom = 75
            val todayDate =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getZonedDate())
            val defaultLogTextFile = "$todayDate.txt"

            etSelectDate.setText(todayDate)
            // TYPE_NULL stops the soft keyboard from opening, so the field acts only as a button
            // that opens the picker.
            etSelectDate.inputType = InputType.TYPE_NULL // Prevent keyboard
            webViewRef?.settings?.allowFileAccess = true
            webViewRef?.settings?.allowContentAccess = true

            val defaultLogFileUrl =
                "file://${requireActivity().filesDir}/$defaultLogTextFile"
            webViewRef?.loadUrl(defaultLogFileUrl)
            // A plain WebViewClient keeps any navigation inside this WebView instead of handing
            // the URL to another app.
            webViewRef?.webViewClient = WebViewClient()

            // Posting to the main looper attaches the focus listener after the current message
            // finishes.
            Handler(Looper.getMainLooper()).post {
                // Highlight the WebView container while the WebView has focus
                webViewRef?.setOnFocusChangeListener { _, hasFocus ->
                    webViewLayout.background = ContextCompat.getDrawable(
                        requireContext(),
                        if (hasFocus) R.drawable.button_selected else R.drawable.button_selector
                    )
                }
            }

            // Click listener for etSelectDate
            etSelectDate.setOnClickListener { showDatePicker() }
        }
    }

    override fun onResume() {
        super.onResume()

        // Posting defers the focus request until pending layout work is done, so the helper
        // regains focus each time the screen returns.
        view?.post { binding.focusHelper.requestFocus() }
    }

    override fun onDestroyView() {
        webViewRef?.apply {
            // Teardown clears the page and its history and detaches child views before destroy().
            // This runs before super so the binding is still usable.
            loadUrl("about:blank")
            stopLoading()
            clearHistory()
            removeAllViews()
            destroy()
        }
        webViewRef = null
        super.onDestroyView()
    }

    private fun showDatePicker() {
        // Uses the app's current time zone instead of the device zone, so the picker opens on the
        // same "today" as the default file.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based. The picker callback adds 1 to it when building the file
        // name.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The callback pads month and day to two digits, so month index 8 and day 3 give "-09-03"
        // after the year, which matches the yyyy-MM-dd default.
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { _: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                val formattedDate = "${String.format(Locale.getDefault(), "%d", selectedYear)}-${
                    String.format(
                        Locale.getDefault(), "%02d", selectedMonth + 1
                    )
                }-${
                    String.format(
                        Locale.getDefault(), "%02d", selectedDay
                    )
                }"
                binding.etSelectDate.setText(formattedDate)
                webViewRef?.settings?.allowFileAccess = true
                webViewRef?.settings?.allowContentAccess = true
                webViewRef?.loadUrl("file://${requireActivity().filesDir}/$formattedDate.txt")
                webViewRef?.webViewClient = WebViewClient()
                // Ensure WebView remains focused after date selection
                webViewRef?.requestFocus()

                // Set up key listener for D-pad control
                webViewRef?.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Only key-down events are handled. Passing true to pageUp and pageDown
                        // jumps to the very top or bottom rather than scrolling by half a page.
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> webViewRef?.pageUp(true)
                            KeyEvent.KEYCODE_DPAD_DOWN -> webViewRef?.pageDown(true)
                        }
                    }
                    // Returning false lets the event continue to the default handling as well.
                    false
                }
                dateSelected = true
            }, year, month, day
        )

        // Runs whether the user picked a date or cancelled the dialog.
        datePickerDialog.setOnDismissListener {
            // Restore focus to WebView when the dialog is dismissed
            webViewRef?.requestFocus()
            binding.etSelectDate.isSelected = true
        }

        datePickerDialog.show()
    }
}
