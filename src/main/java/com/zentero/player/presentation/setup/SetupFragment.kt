/*
 * Runs the device setup screen. At creation it checks that a WebView can be built, and it requests
 * location permission, plus storage permission below API 33. Once the view exists, onViewCreated
 * wires view model state for connectivity, registration, screen tags, commands and schedules into
 * the view through SetupFragmentBinder. If WebView construction fails, a recovery path runs: on
 * rooted boards whose model contains RK3568_R it switches UI night mode and recreates the activity
 * once, using a stored retry count. After that it offers to download a replacement WebView
 * package, capped by a persisted attempt counter. The download runs on a plain thread.
 */
package com.zentero.player.presentation.setup

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.RootUtil
import com.zentero.player.common.viewBinding
import com.zentero.player.common.extensions.alertDialog
import com.zentero.player.common.extensions.checkSetupPermissions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.getMimeType
import com.zentero.player.common.extensions.incrementWebViewErrorDialogAttempt
import com.zentero.player.common.extensions.loadUIRefreshRetriesCount
import com.zentero.player.common.extensions.loadWebViewErrorDialogAttempt
import com.zentero.player.common.extensions.openAppSettings
import com.zentero.player.common.extensions.positiveButton
import com.zentero.player.common.extensions.saveUIRefreshRetriesCount
import com.zentero.player.common.extensions.startService
import com.zentero.player.data.receiver.ProgramStartScheduleReceiver
import com.zentero.player.data.service.RestartService
import com.zentero.player.databinding.FragmentSetupBinding
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.setup.binder.SetupFragmentBinder
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class SetupFragment : Hilt_SetupFragment(R.layout.fragment_setup) {

    private val binding by viewBinding(FragmentSetupBinding::bind)
    internal val viewModel: SetupViewModel by viewModels()
    internal lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Chosen in onCreate by SDK level, and used only to judge the permission result, not as the
     * array passed to launch.
     */
    internal var permissionsList = arrayOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 (TIRAMISU) READ_EXTERNAL_STORAGE is left out, so only fine location decides
        // whether all permissions count as granted.
        permissionsList =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        // Caches the stored count before the WebView check, because handleWebViewCrash reads this
        // cached value. After a recreate, this reload returns 1, which sends the crash path
        // straight to the error dialog.
        REFRESH_UI_RETRIES_COUNT = requireContext().loadUIRefreshRetriesCount()
        // Runs before the launcher is registered. Any recovery it starts is asynchronous, so
        // registration still happens during onCreate as the result API requires.
        checkWebViewIsWorkingProperly()
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                if (isAllPermissionsGranted(permissionsList)) {
                    isAllowAllPermissions = true
                } else {
                    Snackbar.make(requireView(), requireContext().getString(R.string.please_grant_permissions),
                        Snackbar.LENGTH_LONG).show()
                    isAllowAllPermissions = false
                    // A denial may be permanent, so this can redirect to the app settings screen.
                    checkShouldShowRequestPermissionRationale(permissionsList)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so RestartService is started again each time
        // the screen returns to the foreground.
        requireContext().startService(RestartService::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binder = SetupFragmentBinder.bind(binding)
        viewModel.refreshScreenTagVisibility()
        observeScreenTagVisibility(binder)
        // The LED login request is sent only when the application-wide IS_LED_DISPLAY flag is set.
        if (OctopusApp.IS_LED_DISPLAY) viewModel.ledLogin()
        addMaintainingCallback()
        observeDeviceRegisterState(binder)
        observeProgramSchedulingState()
        observeCommandState()
        handleSetupConnectivityState(binder)
        observeSetupConnectivityState(binder)
        // The first lambda launches the request for both permissions whenever
        // checkSetupPermissions decides to call it. The second lambda does nothing.
        requireContext().checkSetupPermissions({
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }, {})
    }

    private fun handleSetupConnectivityState(binder: SetupFragmentBinder) {
        // Posting to the main looper defers the check until after onViewCreated returns. If the
        // value is null the condition holds, but both safe calls are skipped.
        Handler(Looper.getMainLooper()).post {
            // Only a non-Available status is applied here. Later changes reach the view through
            // observeSetupConnectivityState.
            if (viewModel.connectivityState.value?.status != ConnectivityObserver.Status.Available) {
                viewModel.connectivityState.value?.handleSetupConnectivity(binder, viewModel)
                viewModel.connectivityState.value?.handleConnectionStatus(requireContext(), binder.connectionInfoIv)
            }
        }
    }

    private fun addMaintainingCallback() {
        // The callback is enabled and tied to the activity lifecycle. It consumes every back
        // press, so back never pops this screen.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(),
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Compares against the string "true", not a boolean. In kiosk mode the press
                    // is swallowed with no navigation.
                    if (MainViewModel.CURRENT_KIOSK_MODE == "true") return
                    findNavControllerSafely()?.navigate(
                        R.id.passwordFragment
                    )
                }
            }
        )
    }

    private fun observeScreenTagVisibility(binder: SetupFragmentBinder) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so tag visibility is
            // reapplied after each restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.screenTagVisibility.collect { binder.updateScreenTagVisibility(it) }
            }
        }
    }

    private fun observeProgramSchedulingState() {
        // Every emission from the receiver's state triggers postNeedToRedirect, whatever value is
        // emitted.
        ProgramStartScheduleReceiver.programStartScheduleState.observe(viewLifecycleOwner) {
            createLog("SetupFragment") {
                "Program schedule initiated, getting endpoints"
            }
            viewModel.postNeedToRedirect()
        }
    }

    private fun observeCommandState() {
        lifecycleScope.launch {
            // Both collectors are launched in the fragment scope but are bound to the view
            // lifecycle's STARTED state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectCommandStates()
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.commandResultState.collect { it.handleCommandResult(requireContext(), viewModel) }
            }
        }
        // update_settings and a reboot that falls back to a restart ask for it here.
        lifecycleScope.launch { observeNeedToRestart() }
    }

    private fun observeDeviceRegisterState(binder: SetupFragmentBinder) {
        viewModel.deviceRegisterState.observe(viewLifecycleOwner) {
            it.handleDeviceRegister(requireContext(), binder, viewModel)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only true values pass the filter, so each true emission triggers a navigation
            // attempt to the playlist screen. The safe nav controller call is skipped when none is
            // found.
            viewModel.needToRedirect.filter { it }
                .collect { findNavControllerSafely()?.navigate(R.id.playlistFragment) }
        }
    }

    private fun observeSetupConnectivityState(binder: SetupFragmentBinder) {
        viewModel.connectivityState.observe(viewLifecycleOwner) {
            it?.handleSetupConnectivity(binder, viewModel)
            it?.handleConnectionStatus(requireContext(), binder.connectionInfoIv)
        }
    }

    /**
     * Called from the download thread. The file counts as valid only if it exists and a non-blank
     * MIME type is derived from its file URI.
     */
    private fun checkFileAndGoToDownloadsFolder(file: File, validateSuccess: () -> Unit) {
        val uri = Uri.fromFile(file)
        val mimeType = getMimeType(uri.toString())
        if (!mimeType.isNullOrBlank() && file.exists()) {
            // Dismisses the progress dialog before any install path starts.
            validateSuccess()
            createLog("SetupFragment", false, true) {
                "WebView APK is ready, starting installation"
            }

            //If the device is rooted and rk3568 installing direct silent installation with root access
            if (RootUtil.isDeviceRooted() && Build.MODEL.contains("RK3568_R")) {
                // Posted to the main looper because dialogs cannot be built on the download
                // thread.
                Handler(Looper.getMainLooper()).post {
                    val installerDialog = alertDialog(requireContext()) {
                        setTitle(getString(R.string.webView_error_title))
                    }
                    // The dialog cannot be cancelled or dismissed by an outside touch. It closes
                    // only through one of the two callbacks passed to the silent install.
                    installerDialog.setCancelable(false)
                    installerDialog.setCanceledOnTouchOutside(false)
                    installerDialog.show()
                    RootUtil.silentInstallApplicationWithRoot(
                        file,
                        { installerDialog.dismiss() },
                        { installerDialog.dismiss() }
                    )
                }
                // Returning here skips the downloads-folder fallback on these boards.
                return
            }

            val manager = SetupNavigationManager()
            // On every other device, the file name is handed to the navigation manager so the user
            // can install the package manually.
            manager.goToDownloadsFolder(requireContext(), file.name)
        }
    }

    private fun addCountDownTimerToDialog(dialog: Dialog): CountDownTimer {
        // Starts the WebView download on its own if the dialog is left unanswered
        return object : CountDownTimer(10_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                // If the user has already tapped the button, the timer was cancelled. The
                // isShowing check also covers a dialog closed by other means.
                if (dialog.isShowing) downloadAndInstallWebView(dialog)
            }
        }
    }

    private fun checkShouldShowRequestPermissionRationale(permissions: Array<String>) {
        var isDontAskAgainChecked = false
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED &&
                !shouldShowRequestPermissionRationale(permission))
                isDontAskAgainChecked = true
        }

        // Opens settings once, even if several permissions meet the condition.
        if (isDontAskAgainChecked) {
            requireContext().openAppSettings()
        }
    }

    /**
     * Collects denied permissions and returns true only when none remain, so an empty array counts
     * as all granted.
     */
    fun isAllPermissionsGranted(permissionsList: Array<String>): Boolean {
        val deniedPermissions = ArrayList<String>()
        for (permission in permissionsList) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission)
            }
        }
        return deniedPermissions.isEmpty()
    }

    fun downloadAndInstallWebView(dialog: Dialog) {
        // Re-shows the dialog so that download progress can be reported through it.
        dialog.show()
        Thread {
            // Runs on a worker thread. WebViewDownloadProgress receives the fragment and the
            // dialog so it can report progress to them.
            val file = requireContext().downloadFile(
                "https://downloads.example/storage/android/webview.apk",
                WebViewDownloadProgress(this, dialog),
                true
            )
            // A dialog dismissed during the download abandons the validation and install steps.
            if (dialog.isShowing) {
                checkFileAndGoToDownloadsFolder(file) { dialog.dismiss() }
            }
        }.start()
    }

    private fun refreshUI() {
        // The second argument is a no-op. The third callback recreates the activity on the main
        // thread, which runs onCreate again and repeats the WebView check with the stored retry
        // count.
        RootUtil.executeShell(
            "cmd uimode night yes",
            {}
        ) { msg ->
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) { requireActivity().recreate() }
            }
        }
    }

    private fun checkWebViewVersion(): Job = CoroutineScope(Dispatchers.IO).launch {
        // Below API 26 (O) there is no platform call for this, so the package is null and the log
        // shows a null version.
        val webViewPackage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WebView.getCurrentWebViewPackage() else null
        createLog("SetupFragment") {
            "Current WebView version: ${webViewPackage?.versionName}"
        }
    }

    private fun showWebViewErrorDialog() {
        val attempt = requireContext().loadWebViewErrorDialogAttempt()
        // The persisted counter starts from the stored value and goes up once per shown dialog.
        // The dialog appears for attempts 0, 1 and 2, and never at 3 or more.
        if (attempt >= 3) {
            createLog("SetupFragment", true) {
                "Attempt limit reached (${attempt}), cannot downloading and installing new webView"
            }
            return
        }
        // Incremented before the dialog is shown, so an attempt counts even if the dialog is never
        // answered.
        requireContext().incrementWebViewErrorDialogAttempt()
        createLog("SetupFragment") {
            "Attempt (${attempt}) for downloading and installing new webView asking"
        }
        // Declared before the dialog so the button lambda can capture it. The timer is assigned
        // after show, so the button cancels it only if tapped after that point.
        var counter: CountDownTimer? = null
        val dialog = alertDialog(requireContext()) {
            setTitle(getString(R.string.webView_error_title))
            setMessage(getString(R.string.webView_error_content))
            positiveButton {
                counter?.cancel()
                // Reuses the same dialog as the progress display for the download.
                downloadAndInstallWebView(it as Dialog)
            }
        }
        dialog.show()
        counter = addCountDownTimerToDialog(dialog)
        counter?.start()
    }

    private fun checkWebViewIsWorkingProperly() {
        try {
            // The instance is built only as a probe. Any exception thrown while constructing it
            // sends control into the recovery path.
            WebView(requireContext())
        } catch (error: Exception) {
            createLog("SetupFragment", true) {
                "WebView is not working properly: ${error.message}"
            }
            checkWebViewVersion()
            handleWebViewCrash()
        }
    }

    // On rooted RK3568 boards the UI mode is toggled once before asking to reinstall WebView
    private fun handleWebViewCrash() {
        // Only these rooted boards get the UI refresh and dialog path. Every other device just
        // logs the crash.
        if (RootUtil.isDeviceRooted() && Build.MODEL.contains("RK3568_R")) {
            CoroutineScope(Dispatchers.IO).launch {
                // Waits 5 seconds on the IO dispatcher before acting.
                delay(5000L)
                // 0 means no refresh has been tried yet. The count is stored as 1 first, so the
                // recreated activity loads 1 and takes the dialog branch instead of refreshing
                // again.
                if (REFRESH_UI_RETRIES_COUNT == 0) {
                    requireContext().saveUIRefreshRetriesCount(1)
                    createLog("SetupFragment") {
                        "WebView crashed, refreshing UI"
                    }
                    refreshUI()
                } else {
                    // The dialog must be built on the main thread, so this branch is posted from
                    // the IO coroutine.
                    Handler(Looper.getMainLooper()).post {
                        createLog("SetupFragment", true) {
                            "WebView still crashing after UI refresh, showing error dialog"
                        }
                        showWebViewErrorDialog()
                    }
                }
            }
        } else {
            createLog("SetupFragment", true) {
                "WebView crashed on a device without root access"
            }
        }
    }

    companion object {
        /**
         * A shared copy of the stored retry count, refreshed in each onCreate and read by
         * handleWebViewCrash.
         */
        var REFRESH_UI_RETRIES_COUNT: Int = 0
        /**
         * Written by the permission result callback. It stays true until a request comes back with
         * a permission still denied.
         */
        var isAllowAllPermissions: Boolean = true
    }

}
