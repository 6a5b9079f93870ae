package com.zentero.player.common.usbserial.usbcommservice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.ui.platform.PlatformCompat
import com.zentero.player.R
import com.zentero.player.common.usbserial.UsbSerialDevice
import com.zentero.player.common.usbserial.UsbSerialPort
import java.io.IOException
import java.util.Observable
import java.util.Observer

/**
 * Keeps the USB serial connections. A bound client observes it for [Event]s (posted on the main
 * thread) and reads the received bytes from [ioPacketsList]. While a port is connected and no
 * screen is shown, the client may turn it into a foreground service.
 */
class UsbCommService : Service() {

    class Event(val eventType: Type, val obj: Any? = null) {
        enum class Type { CONNECTED, CONNECTION_ERROR, DISCONNECTED, NO_USB_PERMISSION, SHOULD_UNBIND_SERVICE, UNRECOGNIZED_DEVICE_TYPE }

        class UsbConnectionParams(val usbSerialPort: UsbSerialPort)
        class UsbDisconnectionParams(val usbSerialPort: UsbSerialPort?, val exception: Exception?)
        class UsbPermissionRequestParams(val usbDevice: UsbDevice, val portNumber: Int, val deviceType: UsbSerialDevice.DeviceType)
    }

    inner class CommunicationServiceBinder : Binder() {
        val service: UsbCommService get() = this@UsbCommService
    }

    private class EventObservable : Observable() {
        fun post(event: Event) {
            setChanged()
            notifyObservers(event)
        }
    }

    val ioPacketsList = IOPacketsList()
    private val events = EventObservable()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val binder = CommunicationServiceBinder()
    private val openPorts = mutableMapOf<UsbSerialPort, Thread>()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        closePorts(null)
        super.onDestroy()
    }

    fun addObserver(observer: Observer) = events.addObserver(observer)

    fun deleteObserver(observer: Observer) = events.deleteObserver(observer)

    private fun post(event: Event) {
        mainHandler.post { events.post(event) }
    }

    fun becomeForegroundService() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "USB serial", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_bell)
            .setContentTitle("USB serial connection")
            .setOngoing(true)
            .build()
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
    }

    fun becomeBackgroundService() = PlatformCompat.stopUsbForeground(this)

    /**
     * Opens [portNumber] of [usbDevice] with [commParams]. Without USB permission, the first call
     * asks the client to request it (NO_USB_PERMISSION); a later one reports ERR_NO_PERMISSION.
     */
    fun connectToUsbPort(
        usbDevice: UsbDevice,
        portNumber: Int,
        deviceType: UsbSerialDevice.DeviceType,
        commParams: UsbSerialPort.SerialCommunicationParams,
        disconnectOtherUsbPorts: Boolean,
        isConnectionCalltoInit: Boolean
    ) {
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        if (!usbManager.hasPermission(usbDevice)) {
            if (isConnectionCalltoInit) post(Event(Event.Type.NO_USB_PERMISSION, Event.UsbPermissionRequestParams(usbDevice, portNumber, deviceType)))
            else post(Event(Event.Type.CONNECTION_ERROR, UsbSerialPort.ConnectResult(UsbSerialPort.ConnectStatusCode.ERR_NO_PERMISSION, "No permission for ${usbDevice.deviceName}")))
            return
        }
        val resolvedType = if (deviceType == UsbSerialDevice.DeviceType.AUTO_DETECT) UsbSerialDevice.detectDeviceType(usbDevice) else deviceType
        if (resolvedType == null) {
            post(Event(Event.Type.UNRECOGNIZED_DEVICE_TYPE, usbDevice))
            return
        }
        val alreadyOpen = synchronized(openPorts) {
            openPorts.keys.any { it.usbSerialDevice.usbDevice.deviceId == usbDevice.deviceId && it.portNumber == portNumber }
        }
        if (alreadyOpen) return
        if (disconnectOtherUsbPorts) closePorts(null)

        val port = UsbSerialPort(UsbSerialDevice(usbDevice, resolvedType), portNumber)
        val connection = usbManager.openDevice(usbDevice)
        val result = connection?.let { port.open(it, resolvedType, commParams) }
            ?: UsbSerialPort.ConnectResult(UsbSerialPort.ConnectStatusCode.ERR_OPEN_FAILED, "Could not open ${usbDevice.deviceName}")
        if (result.statusCode != UsbSerialPort.ConnectStatusCode.CONNECTED) {
            post(Event(Event.Type.CONNECTION_ERROR, result))
            return
        }
        val reader = Thread({ readLoop(port, usbManager) }, "UsbSerialReader-${usbDevice.deviceId}")
        synchronized(openPorts) { openPorts[port] = reader }
        post(Event(Event.Type.CONNECTED, Event.UsbConnectionParams(port)))
        reader.start()
    }

    fun disconnectFromUsbPort() = closePorts(null)

    private fun readLoop(port: UsbSerialPort, usbManager: UsbManager) {
        try {
            while (port.isOpen) {
                val data = port.read(READ_TIMEOUT_MS)
                if (data.isNotEmpty()) ioPacketsList.add(data)
                else if (port.usbSerialDevice.usbDevice.deviceName !in usbManager.deviceList) throw IOException("USB device was removed")
            }
        } catch (e: Exception) {
            if (port.isOpen) closePorts(e, port)
        }
    }

    /** Closes [only] or every open port, and reports each as DISCONNECTED with [exception]. */
    private fun closePorts(exception: Exception?, only: UsbSerialPort? = null) {
        val closed = synchronized(openPorts) {
            openPorts.keys.filter { only == null || it == only }.onEach { openPorts.remove(it) }
        }
        closed.forEach {
            it.close()
            post(Event(Event.Type.DISCONNECTED, Event.UsbDisconnectionParams(it, exception)))
        }
    }

    private companion object {
        const val CHANNEL_ID = "usb_serial"
        const val NOTIFICATION_ID = 4711
        const val READ_TIMEOUT_MS = 500
    }
}
