/*
 * Runs the player's maintenance settings screen, where each control either calls the shared
 * MainViewModel or hands off to a system or external screen. Switches are first set from
 * MainViewModel's static CURRENT_* strings, then kept in step by collecting the auto-restart and
 * kiosk-mode flows while the view is started. Before leaving for system settings, Wi‑Fi setup or
 * an update install, the fragment records whether auto restart and lock-task mode were active and
 * turns both off. restoreRestartServiceIfArmed turns them back on at the next resume, or at once
 * if the hand-off fails. The update download runs on a plain background thread and posts progress
 * and the install dialog back to the UI thread.
 */
package com.zentero.player.presentation.maintenance.settings

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.exitApp
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.getMimeType
import com.zentero.player.common.extensions.inflateWithOrientation
import com.zentero.player.common.extensions.isInLockTaskModeCompat
import com.zentero.player.common.extensions.resumeLockTaskSafely
import com.zentero.player.common.extensions.stopLockTaskSafely
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.state.AutoRestartState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.viewBinding
import com.zentero.player.data.service.RestartService
import com.zentero.player.databinding.DialogChangePasswordBinding
import com.zentero.player.databinding.FragmentSettingsBinding
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

@AndroidEntryPoint
class SettingsFragment : Fragment() {

    private var audioManager: AudioManager? = null

    /**
     * Set only when auto restart was on at the moment control left the app.
     * restoreRestartServiceIfArmed clears it before acting, so the service is brought back at most
     * once per departure.
     */
    private var restoreRestartServiceOnResume = false
    /**
     * True when the activity was pinned or kiosk mode read "true" at departure. It is cleared the
     * same way as the restart flag.
     */
    private var restoreLockTaskOnResume = false

    /**
     * Valid only while the view exists. The callbacks from the download thread check view before
     * touching it.
     */
    private val binding by viewBinding(FragmentSettingsBinding::bind)
    /**
     * Scoped to the activity, so the toggles made here act on the same instance other screens of
     * that activity use.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation goes through inflateWithOrientation, and the binding delegate binds to
        // whatever root it returns.
        return inflateWithOrientation(inflater, container, R.layout.fragment_settings)
    }

    override fun onResume() {
        super.onResume()
        binding.serverSettingsButton.requestFocus()
        // Re-reading both values after returning from an outside screen lets the collected flows
        // correct the switches.
        viewModel.getCurrentAutoRestart()
        viewModel.getCurrentKioskMode()
        // Runs last, after the refreshes. Example: auto restart was on and Settings was opened, so
        // the flag is true and the service is stopped. On return this restarts the service and
        // clears the flag, and a later resume does nothing.
        restoreRestartServiceIfArmed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persisting both flags means a fragment recreated while the user is in another app still
        // restores the service and lock task on return.
        outState.putBoolean("restoreRestartServiceOnResume", restoreRestartServiceOnResume)
        outState.putBoolean("restoreLockTaskOnResume", restoreLockTaskOnResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // If reading fails, the error is logged and both flags keep their default of false, so
            // nothing is restored.
            try {
                restoreRestartServiceOnResume = savedInstanceState.getBoolean("restoreRestartServiceOnResume")
                restoreLockTaskOnResume = savedInstanceState.getBoolean("restoreLockTaskOnResume")
            } catch (e: Exception) {
                createLog(
                    "SettingsFragment",
                    false,
                    true,
                ) { e.toDetailedLogString() }
            }
        }

        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        setClickListeners(binding)
        // Focus is requested again 800 ms after view creation on the main looper, separately from
        // the request in onResume.
        Handler(Looper.getMainLooper()).postDelayed(
            { binding.serverSettingsButton.requestFocus() },
            800
        )
    }

    private fun setClickListeners(binding: FragmentSettingsBinding) {

        binding.settingsButton.setOnClickListener {
            try {
                // Order matters here. The flags are captured before lock task and auto restart are
                // switched off; captured afterwards, they would always read as off and nothing
                // would be restored.
                restoreRestartServiceOnResume = AutoRestartState.get().isEnabled
                restoreLockTaskOnResume = requireActivity().isInLockTaskModeCompat() ||
                        MainViewModel.CURRENT_KIOSK_MODE == "true"

                requireActivity().stopLockTaskSafely()

                AutoRestartState.get().isEnabled = false
                val stopIntent = Intent(requireContext(), RestartService::class.java)
                requireActivity().stopService(stopIntent)

                return@setOnClickListener startActivity(Intent(Settings.ACTION_SETTINGS))
            } catch (e: Exception) {
                // Reached when starting the settings activity throws. No resume follows in that
                // case, so the shutdown is undone here right away.
                restoreRestartServiceIfArmed()
                createLog(
                    "SettingsFragment",
                ) { e.toDetailedLogString() }
            }
        }

        binding.changeSurfaceTypeButton.setVisibility(View.VISIBLE);

        binding.autoRestartLayout.setVisibility(View.VISIBLE);
        binding.changeScaleTypeButton.setVisibility(View.VISIBLE);

        handleSwitchers()

        // Gaining focus on this view clears the shared ConfigurationFragment.hasFocused flag.
        binding.systemTv.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) ConfigurationFragment.hasFocused = false
        }

        binding.serverSettingsButton.setOnClickListener {
            findNavControllerSafely()?.navigate(R.id.configurationFragment)
        }

        // Shown only on API 33 and up, which matches the early return in openWifiSetup.
        binding.wifiSettingsButton.visibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) View.VISIBLE else View.GONE
        binding.wifiSettingsButton.setOnClickListener {
            openWifiSetup()
        }

        // Each setting is a row-and-switch pair. Tapping the row flips the switch in code, and
        // tapping the switch flips itself. Either path calls the view model toggle once, because
        // setting isChecked in code does not fire the switch's click listener.
        binding.changeScaleTypeLayout.setOnClickListener {
            binding.scaleTypeSwitch.isChecked = !binding.scaleTypeSwitch.isChecked
            viewModel.changeScaleType()
        }
        binding.scaleTypeSwitch.setOnClickListener {
            viewModel.changeScaleType()
        }

        binding.notificationStatusLayout.setOnClickListener {
            binding.notificationStatusSwitch.isChecked = !binding.notificationStatusSwitch.isChecked
            viewModel.changeNotifyStatus()
        }
        binding.notificationStatusSwitch.setOnClickListener {
            viewModel.changeNotifyStatus()
        }

        binding.soundStatusLayout.setOnClickListener {
            binding.soundStatusSwitch.isChecked = !binding.soundStatusSwitch.isChecked
            viewModel.changeVideoSoundStatus()
        }
        binding.soundStatusSwitch.setOnClickListener {
            viewModel.changeVideoSoundStatus()
        }

        binding.serialActivationLayout.setOnClickListener {
            binding.serialActivationSwitch.isChecked = !binding.serialActivationSwitch.isChecked
            viewModel.changeSerialActivation()
        }
        binding.serialActivationSwitch.setOnClickListener {
            viewModel.changeSerialActivation()
        }

        binding.autoRestartLayout.setOnClickListener {
            binding.autoRestartSwitch.isChecked = !binding.autoRestartSwitch.isChecked
            viewModel.changeAutoRestart()
        }
        binding.autoRestartSwitch.setOnClickListener {
            viewModel.changeAutoRestart()
        }

        // The new state comes from the switch, and both paths go through requestKioskMode, which
        // may put the switch back.
        binding.kioskModeLayout.setOnClickListener {
            val newState = !binding.kioskModeSwitch.isChecked
            binding.kioskModeSwitch.isChecked = newState
            requestKioskMode(newState)
        }
        binding.kioskModeSwitch.setOnClickListener {
            requestKioskMode(binding.kioskModeSwitch.isChecked)
        }

        binding.changeSurfaceTypeLayout.setOnClickListener {
            binding.surfaceTypeSwitch.isChecked = !binding.surfaceTypeSwitch.isChecked
            viewModel.changeSurfaceType()
        }
        binding.surfaceTypeSwitch.setOnClickListener {
            viewModel.changeSurfaceType()
        }

        // The remote-control lock is toggled first, then an app restart is scheduled five seconds
        // later.
        binding.rcControlSwitch.setOnClickListener {
            viewModel.toggleRemoteControlLock()
            restartApp()
        }
        binding.changeRcControlLayout.setOnClickListener {
            binding.rcControlSwitch.isChecked = !binding.rcControlSwitch.isChecked
            viewModel.toggleRemoteControlLock()
            restartApp()
        }

        setupHorizontalFocusListeners(binding)

        binding.changePassword.setOnClickListener {
            showChangePasswordDialog()
        }

        binding.activateActivationCodeButton.setOnClickListener {
            activateActivationCode()
        }

        binding.updateAppButton.setOnClickListener {
            handleUpdateApp()
        }

        binding.exitAppButton.setOnClickListener {
            requireActivity().exitApp()
        }

        // Both LED password views are shown only when OctopusApp.IS_LED_DISPLAY is set.
        binding.ledPasswordTitleTv.visibility = if(OctopusApp.IS_LED_DISPLAY) View.VISIBLE else View.GONE
        binding.textInputLayoutLedPassword.visibility = if(OctopusApp.IS_LED_DISPLAY) View.VISIBLE else View.GONE

        // Only the IME "done" action submits the text, as typed and with no empty check, and is
        // marked as handled. Any other action returns false so default handling goes on.
        binding.ledNewPasswordEdittext.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.changeLedPassword(binding.ledNewPasswordEdittext.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Sets focus change listeners for horizontal orientation
     */
    private fun setupHorizontalFocusListeners(binding: FragmentSettingsBinding) {
        // Only "deg_0" and "deg_180" count as horizontal. Any other orientation value adds no
        // focus listeners.
        if (UpdateSettingsState.orientation == "deg_0" || UpdateSettingsState.orientation == "deg_180") {
            val leftElements = arrayOf(
                binding.serverSettingsButton,
                binding.changeScaleTypeLayout,
                binding.autoRestartLayout,
                binding.updateAppButton,
                binding.changePassword,
                binding.notificationStatusLayout,
                binding.kioskModeLayout
            )

            // Focus on any left-column view is written to ConfigurationFragment.hasFocused, and
            // focus loss resets it to false.
            leftElements.forEach { leftElement ->
                leftElement.setOnFocusChangeListener { _, hasFocus ->
                    ConfigurationFragment.hasFocused = hasFocus
                }
            }

            val rightElements = arrayOf(
                binding.settingsButton,
                binding.changeSurfaceTypeLayout,
                binding.changeRcControlLayout,
                binding.soundStatusLayout
            )

            // Right-column views write to ConfigurationFragment.hasFocusedForLeft, under that name
            // as it stands.
            rightElements.forEach { rightElement ->
                rightElement.setOnFocusChangeListener { _, hasFocus ->
                    ConfigurationFragment.hasFocusedForLeft = hasFocus
                }
            }

        }
    }

    private fun showChangePasswordDialog() {
        val dialogBinding = DialogChangePasswordBinding.inflate(layoutInflater)
        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(dialogBinding.root)
            .create()
            .apply {
                // The window background is made transparent so only the dialog layout's own
                // background shows.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

        dialogBinding.saveButton.setOnClickListener {
            val newPassword = dialogBinding.etNewPassword.text.toString()
            // An empty entry shows a toast and leaves the dialog open. A non-empty one is saved,
            // the dialog closes at once, and the app restarts 2.5 seconds later.
            if (newPassword.isNotEmpty()) {
                viewModel.changeMaintenancePassword(newPassword)
                val toastMessage = requireContext().getString(R.string.toast_restart)

                Toast.makeText(requireContext(), toastMessage, Toast.LENGTH_SHORT).show()
                Handler(Looper.getMainLooper()).postDelayed(
                    { with(DeviceInfoExtensions) { requireContext().restartApp() } },
                    2500
                )
                alertDialog.dismiss()
            } else {
                val emptyPasswordToastMsg = requireContext().getString(R.string.password_cannot_be_empty)
                Toast.makeText(requireContext(), emptyPasswordToastMsg, Toast.LENGTH_SHORT).show()
            }
        }

        dialogBinding.cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Auto restart is switched off and recorded before the download so the armed flag can bring it
     * back. downloadFile returns the File directly and so blocks, which is why it runs on a new
     * thread rather than the main one.
     */
    private fun handleUpdateApp() {
        // Otonom servisi durdur
        restoreRestartServiceOnResume = AutoRestartState.get().isEnabled
        AutoRestartState.get().isEnabled = false
        val stopIntent = Intent(requireContext(), RestartService::class.java)
        requireActivity().stopService(stopIntent)

        Thread { runUpdateDownload() }.start()
    }

    private fun runUpdateDownload() {
        // With no context the thread ends without restoring anything. The flag stays armed and is
        // honoured at the next resume.
        val ctx = context ?: return
        val downloadedFile = ctx.downloadFile(
            strUrl = "https://updates.example/storage/android/release.apk",
            progressHandler = object : DownloadProgress {
                override fun onDownloadProgress(progress: Int, totalSize: Long, downloadedSize: Long) {
                    // Progress becomes button text, for example 42 becomes "42%". It is posted to
                    // the UI thread, and the view check skips the update once the view is gone.
                    val pc = progress.toString() + "%"
                    activity?.runOnUiThread { if (view != null) binding.updateAppButton.text = pc }
                }

                override fun onError(e: Exception) {
                    createLog("SettingsFragment") { e.toDetailedLogString() }
                }
            },
            false
        )

        val fileUri = downloadedFile.toUri()
        val mimeType = getMimeType(fileUri.toString())

        // Returns early only when the MIME type is blank and the file is also absent. Every other
        // case goes on to openNewApk, which checks existence and size itself.
        if (mimeType.isNullOrBlank() && !downloadedFile.exists()) {
            restoreRestartServiceOnUiThread()
            return
        }

        openNewApk(downloadedFile)
    }

    private fun openNewApk(apkFile: File) {
        // A missing or zero-length file ends the update flow, and auto restart is restored on the
        // UI thread.
        if (!apkFile.exists() || apkFile.length() == 0L) {
            createLog(
                "SettingsFragment"
            ) { "APK file not found or empty: ${apkFile.absolutePath}" }
            restoreRestartServiceOnUiThread()
            return
        }

        // The dialog is built on the UI thread and only while the view exists. Otherwise nothing
        // is shown and the armed flag waits for the next resume.
        val action = Runnable {
            if (view != null) showInstallDialog(apkFile)
        }

        activity?.runOnUiThread(action)
    }

    private fun restoreRestartServiceOnUiThread() {
        // isAdded guards the requireContext and requireActivity calls inside the restore, which
        // would throw on a detached fragment.
        activity?.runOnUiThread { if (isAdded) restoreRestartServiceIfArmed() }
    }

    private fun showInstallDialog(apkFile: File) {
        // The size is shown in KiB by integer division: 5,242,880 bytes gives 5120. The dialog
        // cannot be dismissed without a choice. Cancelling resets the button text and restores
        // auto restart, while installing leaves the restore to the next resume.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.check_update_software))
            .setMessage(getString(R.string.installation_msg, (apkFile.length() / 1024).toString()))
            .setPositiveButton(R.string.app_installation) { dialog, _ ->
                dialog.dismiss()
                installApk(apkFile)
            }
            .setNegativeButton(R.string.cancel_installation) { dialog, _ ->
                dialog.dismiss()
                binding.updateAppButton.text = getString(R.string.check_update_software)
                restoreRestartServiceIfArmed()
            }
            .setCancelable(false)
            .show()
    }

    private fun installApk(apkFile: File) {
        try {
            // From API 26 this app needs permission to install packages. Without it, the app's own
            // unknown-sources settings page opens and the method returns, so the user has to start
            // the update again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !requireContext().packageManager.canRequestPackageInstalls()
            ) {
                Toast.makeText(
                    requireContext(), getString(R.string.allow_install_source), Toast.LENGTH_LONG
                ).show()
                startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        "package:${requireContext().packageName}".toUri()
                    )
                )
                return
            }

            // From API 24 a file URI cannot be passed to another app, so a content URI is built
            // through FileProvider under the authority packageName + ".provider". The
            // read-permission flag lets the installer open it.
            val apkUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().packageName}.provider",
                    apkFile
                )
            } else {
                apkFile.toUri()
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        } catch (e: Exception) {
            // Any failure while building or starting the install intent is logged and reported
            // with a short toast.
            createLog(
                "SettingsFragment",
                errorEnable = true
            ) { "Failed to install APK: ${e.message}" }
            Toast.makeText(requireContext(), getString(R.string.failed_to_start_installation), Toast.LENGTH_SHORT).show()
        }
    }

    private fun activateActivationCode() {
        // The log text states a ten-minute window, but the activation itself is carried out by the
        // view model.
        viewModel.activateActivationCode()
        createLog(
            "SettingsFragment"
        ) { "Activation code is activated for 10 minutes." }
        Toast.makeText(
            requireContext(),
            getString(R.string.activation_code_activated_toast),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Each CURRENT_* string maps to one switch. A value outside its two listed strings leaves that
     * switch as the layout set it; for example, scale type "fill" checks the switch and "default"
     * clears it. Remote control compares against "ON"/"OFF" rather than "true"/"false".
     */
    private fun handleSwitchers(): FragmentSettingsBinding {
        if (MainViewModel.CURRENT_SCALE_TYPE == "default") {
            binding.scaleTypeSwitch.isChecked = false
        } else if (MainViewModel.CURRENT_SCALE_TYPE == "fill") {
            binding.scaleTypeSwitch.isChecked = true
        }

        if (MainViewModel.CURRENT_SURFACE_TYPE == "texture_view") {
            binding.surfaceTypeSwitch.isChecked = false
        } else if (MainViewModel.CURRENT_SURFACE_TYPE == "surface_view") {
            binding.surfaceTypeSwitch.isChecked = true
        }

        if (MainViewModel.CURRENT_SERIAL_ACTIVATION == "true") {
            binding.serialActivationSwitch.isChecked = true
        } else if (MainViewModel.CURRENT_SERIAL_ACTIVATION == "false") {
            binding.serialActivationSwitch.isChecked = false
        }

        if (MainViewModel.CURRENT_NOTIFY_STATUS == "true") {
            binding.notificationStatusSwitch.isChecked = true
        } else if (MainViewModel.CURRENT_NOTIFY_STATUS == "false") {
            binding.notificationStatusSwitch.isChecked = false
        }

        if (MainViewModel.CURRENT_REMOTE_CONTROL == "ON") {
            binding.rcControlSwitch.isChecked = true
        } else if (MainViewModel.CURRENT_REMOTE_CONTROL == "OFF") {
            binding.rcControlSwitch.isChecked = false
        }

        if (MainViewModel.CURRENT_VIDEO_SOUND_STATUS == "true") {
            binding.soundStatusSwitch.isChecked = true
        } else if (MainViewModel.CURRENT_VIDEO_SOUND_STATUS == "false") {
            binding.soundStatusSwitch.isChecked = false
        }

        if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
            binding.kioskModeSwitch.isChecked = true
        } else if (MainViewModel.CURRENT_KIOSK_MODE == "false") {
            binding.kioskModeSwitch.isChecked = false
        }

        // After the static seed, both values are requested again and the observers started, so the
        // flows can override the seed.
        viewModel.getCurrentAutoRestart()
        viewModel.getCurrentKioskMode()
        observeAutoRestart()
        observeKioskMode()

        return binding
    }

    private fun observeAutoRestart(): Job {
        // Tied to the view lifecycle and restarted on every STARTED. Null emissions are ignored,
        // and the switch is written only when it differs from the emitted value.
        return viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                try {
                    viewModel.currAutoRestart.collect {
                        it?.let {
                            if (binding.autoRestartSwitch.isChecked != it) binding.autoRestartSwitch.isChecked = it
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that stopping the lifecycle actually stops
                    // collection. Any other error is logged, shows a toast, and ends collection
                    // until the next STARTED.
                    if (e is CancellationException) throw e
                    createLog(
                        "SettingsFragment",
                        errorEnable = true,
                    ) { e.toDetailedLogString() }
                    Toast.makeText(requireContext(), getString(R.string.auto_restart_error_occurred), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun observeKioskMode(): Job {
        // Same collection pattern as auto restart, but errors are only logged, with no toast.
        return viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                try {
                    viewModel.currKioskMode.collect {
                        it?.let {
                            if (binding.kioskModeSwitch.isChecked != it) binding.kioskModeSwitch.isChecked = it
                        }
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    createLog(
                        "SettingsFragment",
                        errorEnable = true,
                    ) { e.toDetailedLogString() }
                }
            }
        }
    }

    private fun openWifiSetup() {
        // Returns without doing anything below API 33, so no state is captured or stopped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        // Captures the flags, then stops lock task and auto restart, in the same order as the
        // system-settings button.
        restoreRestartServiceOnResume = AutoRestartState.get().isEnabled
        restoreLockTaskOnResume = requireActivity().isInLockTaskModeCompat() ||
                MainViewModel.CURRENT_KIOSK_MODE == "true"

        requireActivity().stopLockTaskSafely()

        AutoRestartState.get().isEnabled = false
        val stopIntent = Intent(requireContext(), RestartService::class.java)
        requireActivity().stopService(stopIntent)

        val intent = Intent(Intent.ACTION_MAIN).apply {
            // An explicit component in another package is launched in a new task. If it is not
            // installed, ActivityNotFoundException undoes the shutdown at once and shows a toast.
            component = ComponentName(
                "com.zentero.mdm",
                "com.zentero.mdm.WifiProvisioningActivity"
            )
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            restoreRestartServiceIfArmed()
            Toast.makeText(
                requireContext(),
                getString(R.string.wifi_setup_unavailable),
                Toast.LENGTH_LONG
            ).show()
            createLog("SettingsFragment") { e.toDetailedLogString() }
        }
    }

    /**
     * Requests kiosk mode change. Turning ON: sets state immediately.
     * Turning OFF: if already ON, ignore and revert switch; if never ON, allow turning OFF.
     */
    private fun requestKioskMode(isChecked: Boolean) {
        // Example: with kiosk mode "true", unticking puts the switch back on, shows a toast and
        // skips the view model. Turning it on, or turning it off while the value is not "true",
        // goes through to changeKioskMode.
        if (!isChecked && MainViewModel.CURRENT_KIOSK_MODE == "true") {
            // Kiosk mode can only be turned off from the panel: keep switch on
            binding.kioskModeSwitch.isChecked = true
            Toast.makeText(
                requireContext(),
                getString(R.string.kiosk_off_only_from_panel),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        viewModel.changeKioskMode(isChecked)
    }

    private fun restoreRestartServiceIfArmed() {
        // Each flag is cleared before it is acted on, so repeated resumes are no-ops.
        // AutoRestartState is re-enabled even when IGNORE_RESTART_SERVICE stops the service itself
        // from starting.
        if (restoreRestartServiceOnResume) {
            restoreRestartServiceOnResume = false
            AutoRestartState.get().isEnabled = true
            if (!OctopusApp.IGNORE_RESTART_SERVICE) {
                requireContext().startService(Intent(requireContext(), RestartService::class.java))
            }
        }

        if (restoreLockTaskOnResume) {
            restoreLockTaskOnResume = false
            // Lock task is resumed only if kiosk mode is still "true" on return. If it was turned
            // off meanwhile, the flag is used up without pinning.
            if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
                requireActivity().resumeLockTaskSafely()
            }
        }
    }

    /**
     * Public so it can be called from outside this fragment. It waits five seconds before
     * restarting, against 2.5 seconds after a password change.
     */
    fun restartApp() {
        val toastMessage = requireContext().getString(R.string.toast_restart)
        Toast.makeText(requireContext(), toastMessage, Toast.LENGTH_SHORT).show()
        Handler(Looper.getMainLooper()).postDelayed(
            { with(DeviceInfoExtensions) { requireContext().restartApp() } },
            5000
        )
    }

    companion object
}
