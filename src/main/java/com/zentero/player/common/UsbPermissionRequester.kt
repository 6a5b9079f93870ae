package com.zentero.player.common

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zentero.player.common.usbserial.UsbSerialDevice
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Shows the system's USB permission dialog for the activity it is bound to, when the bound
 * request flow asks for it, and hands the user's decision to the request's callback. A device the
 * user refused is not asked for again until [resetDeniedState], unless the request forces it.
 */
object UsbPermissionRequester {

    data class PermissionRequestParams(
        val shouldRequestPermission: Boolean,
        val forceRequest: Boolean = false,
        val usbDevice: UsbDevice? = null,
        val portNumber: Int = 0,
        val deviceType: UsbSerialDevice.DeviceType = UsbSerialDevice.DeviceType.AUTO_DETECT,
        val onUserDecision: (Boolean, UsbDevice?, Int, UsbSerialDevice.DeviceType) -> Unit = { _, _, _, _ -> }
    )

    private const val ACTION_USB_PERMISSION = "com.zentero.player.USB_PERMISSION"

    private val deniedDeviceNames = mutableSetOf<String>()
    private var activity: AppCompatActivity? = null
    private var collectJob: Job? = null
    private var pendingRequest: PermissionRequestParams? = null

    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != ACTION_USB_PERMISSION) return
            val request = pendingRequest ?: return
            pendingRequest = null
            val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            val device = request.usbDevice
            if (!granted && device != null) deniedDeviceNames += device.deviceName
            request.onUserDecision(granted, device, request.portNumber, request.deviceType)
        }
    }

    /** Follows [requests] while [activity] lives; [onRequested] is called once a request is handled. */
    fun bindActivity(activity: AppCompatActivity, requests: StateFlow<PermissionRequestParams>, onRequested: () -> Unit) {
        unbindActivity()
        this.activity = activity
        ContextCompat.registerReceiver(activity, permissionReceiver, IntentFilter(ACTION_USB_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED)
        collectJob = activity.lifecycleScope.launch {
            requests.collect { request ->
                if (request.shouldRequestPermission) {
                    request(activity, request)
                    onRequested()
                }
            }
        }
    }

    fun unbindActivity() {
        collectJob?.cancel()
        collectJob = null
        activity?.let { runCatching { it.unregisterReceiver(permissionReceiver) } }
        activity = null
    }

    fun resetDeniedState() {
        deniedDeviceNames.clear()
    }

    private fun request(activity: AppCompatActivity, request: PermissionRequestParams) {
        val device = request.usbDevice ?: return
        if (device.deviceName in deniedDeviceNames && !request.forceRequest) {
            request.onUserDecision(false, device, request.portNumber, request.deviceType)
            return
        }
        pendingRequest = request
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(activity.packageName)
        val pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        (activity.getSystemService(Context.USB_SERVICE) as UsbManager).requestPermission(device, pendingIntent)
    }
}
