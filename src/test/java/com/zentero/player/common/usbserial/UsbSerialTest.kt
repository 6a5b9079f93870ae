package com.zentero.player.common.usbserial

import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.BeaconPropertiesItem
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.dto.TagItem
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A USB serial device attached to the display sends Bakelor decoder lines; the player turns them into tag scans. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSerialDevice::class])
class UsbSerialTest {
    private val host = AppHost()

    @After
    fun end() = host.close()

    @Test
    fun decoderLineFromAttachedSerialDeviceBecomesTagScan() {
        // Serial activation as the Maintenance settings switch stores it; the app starts with it.
        runBlocking { DataStoreRepositoryImpl(host.app).putString("SERIAL_ACTIVATION", "true") }
        host.launch()
        assertTrue(host.runFor(10_000) { host.topActivity() is MainActivity })
        val activity = host.topActivity() as MainActivity
        // Lift & Learn switched on by update_settings.
        val settings = Gson().fromJson(
            """{"advanced":{"lift_and_learn_enabled":"on"},"LiftAndLearn":[{"device_code":"HUB1"}]}""", GetSettingsResponse::class.java
        ).toSettingResponse()
        UpdateSettingsState(settingEntity = settings).handleSettings(activity, ViewModelProvider(activity)[PlaylistViewModel::class.java])
        val scans = LinkedBlockingQueue<TagItem>()
        activity.lifecycleScope.launch { ViewModelProvider(activity)[MainViewModel::class.java].serialTagItemState.collect { it.tagItem?.let(scans::add) } }
        host.runFor(1_000)

        // A CP2102 bridge: one vendor interface with a bulk IN and a bulk OUT endpoint of 64 bytes.
        val serial = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0).apply {
            setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)))
        }
        val configuration = UsbConfiguration(1, null, 0x80, 50).apply { setInterfaces(arrayOf(serial)) }
        val device = UsbDevice.Builder(
            "/dev/bus/usb/001/002", 0x10C4, 0xEA60, 0, 0, 0, "Silicon Labs", "CP2102 USB to UART Bridge Controller", "1.00",
            arrayOf(configuration), "0001", false, false, false, false, false
        ).build(IUsbSerialReader.Default())
        // Plugged in with permission granted; the system broadcasts the attach. The line comes in 64-byte transfers.
        shadowOf(host.app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        host.app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        ShadowSerialDevice.sent += "(12:30:05.123) BakelorDecoder: {BakelorFrame: {FrameType: A, UUID: 0000AB12, Major: 1, Minor: 2, Activity: true, Axis: {X: -4, Y: 0, Z: 9}}}\r\n".toByteArray()

        assertTrue(host.runFor(10_000) { scans.isNotEmpty() })
        assertEquals(TagItem(readAt = "12:30:05.123", mac = "AB12", beaconProperties = listOf(BeaconPropertiesItem(3, listOf(-4, 0, 9)))), scans.single())
    }
}
