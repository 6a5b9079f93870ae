/*
 * Fills a read-only system information screen from build constants, the default time zone, memory,
 * storage, display and network lookups. Most values are written straight into the bound text views
 * during onViewCreated. The serial number is fetched on ioDispatcher and set through
 * mainDispatcher. The screen tag is read from DataStore in a view-lifecycle coroutine. The scroll
 * view takes focus both at creation and on every resume.
 */
package com.zentero.player.presentation.maintenance.system

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import com.zentero.player.R
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.formatSize
import com.zentero.player.common.extensions.getTotalStorageSize
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.viewBinding
import com.zentero.player.data.repository.getDataStore
import com.zentero.player.databinding.FragmentSystemInfoBinding
import com.zentero.player.presentation.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.TimeZone

@AndroidEntryPoint
class SystemInfoFragment : Hilt_SystemInfoFragment(R.layout.fragment_system_info) {
    private val binding by viewBinding(FragmentSystemInfoBinding::bind)

    @Inject lateinit var ioDispatcher: CoroutineDispatcher

    @Inject lateinit var mainDispatcher: CoroutineDispatcher

    /**
     * Returns the screen_tag value from the first DataStore snapshot. It returns an empty string
     * when the key is absent or the read throws, and the exception is logged, not rethrown.
     */
    private suspend fun getScreenTag(): String {
        try {
            val prefKey = stringPreferencesKey("screen_tag")
            return requireContext().getDataStore().data.first()[prefKey] ?: ""
        } catch (e: Exception) {
            createLog("SystemInfoFragment") { e.toDetailedLogString() }
        }
        return ""
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested again on each resume, not only when the view is first created.
        binding.scrollView.requestFocus()
    }

    @SuppressLint("SetTextI18n", "HardwareIds")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.requestFocus()
        binding.versionTextView.text = "4.12.16 (213)"
        binding.localeTextView.text = TimeZone.getDefault().displayName
        binding.platformTextView.text = "Android"
        binding.manufacturerTextView.text = Build.MANUFACTURER
        binding.modelTextView.text = Build.MODEL
        binding.systemVersionTextView.text = Build.VERSION.SDK_INT.toString()
        // The lookup runs off the main thread in the view lifecycle scope, so it is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch(ioDispatcher) {
            val serialNumber = DeviceInfoExtensions.getSerialNumber(requireContext())
            withContext(mainDispatcher) { binding.serialTextView.text = serialNumber }
        }
        // If reading memory info fails, the failure is logged as a warning and the total-memory
        // text is left unset. The remaining fields are still filled.
        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            (ContextCompat.getSystemService(requireContext(), ActivityManager::class.java) as ActivityManager)
                .getMemoryInfo(memoryInfo)
            binding.totalTextView.text = formatSize(memoryInfo.totalMem)
        } catch (e: Exception) {
            createLog("SystemInfoFragment", isWarning = true) { e.toDetailedLogString() }
        }
        binding.storageTextView.text = "${getTotalStorageSize(requireContext())} GB"

        binding.resolutionTextView.text =
            DeviceInfoExtensions.getPhysicalDisplays(requireContext()).joinToString { "${it.width}x${it.height}" }
        binding.interfaceNameTextView.text =
            with(DeviceInfoExtensions) { requireContext().getConnectedNetworkInfo().getInfo() }
        binding.ipTextView.text = DeviceInfoExtensions.getLocalIpAddress()
        // A non-empty MainViewModel.MAC_ADDRESS is preferred, and only otherwise is the address
        // looked up directly.
        binding.macTextView.text =
            if (MainViewModel.MAC_ADDRESS.isNotEmpty()) MainViewModel.MAC_ADDRESS
            else DeviceInfoExtensions.getMacAddress()
        viewLifecycleOwner.lifecycleScope.launch { binding.screenTagTextView.text = getScreenTag() }
    }

    companion object
}
