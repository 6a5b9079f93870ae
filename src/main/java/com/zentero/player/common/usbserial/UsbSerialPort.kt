package com.zentero.player.common.usbserial

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import java.io.IOException

/**
 * One serial port of a USB serial device. open() claims its interface, sets the line parameters
 * for the chip family and finds the bulk endpoints; read() then returns what the device sent.
 */
class UsbSerialPort(val usbSerialDevice: UsbSerialDevice, val portNumber: Int) {

    enum class ConnectStatusCode { IDLE, CONNECTED, ERR_NO_PERMISSION, ERR_UNRECOGNIZED_DEVICE, ERR_OPEN_FAILED }

    class ConnectResult(val statusCode: ConnectStatusCode, val msg: String = "")

    data class SerialCommunicationParams(val baudRate: Int, val dataBits: Int, val stopBit: Int, val partityByte: Int)

    private var connection: UsbDeviceConnection? = null
    private var usbInterface: UsbInterface? = null
    private var readEndpoint: UsbEndpoint? = null

    val isOpen get() = connection != null

    /** Opens the port on [connection] with [params]; the connection is closed when this fails. */
    fun open(connection: UsbDeviceConnection, deviceType: UsbSerialDevice.DeviceType, params: SerialCommunicationParams): ConnectResult {
        val device = usbSerialDevice.usbDevice
        val dataInterface = (0 until device.interfaceCount).map { device.getInterface(it) }.let { interfaces ->
            if (deviceType == UsbSerialDevice.DeviceType.CDC_ACM)
                interfaces.firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_CDC_DATA }
            else interfaces.getOrNull(portNumber)
        }
        val endpoint = dataInterface?.let { itf ->
            (0 until itf.endpointCount).map { itf.getEndpoint(it) }
                .firstOrNull { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK && it.direction == UsbConstants.USB_DIR_IN }
        }
        if (dataInterface == null || endpoint == null || !connection.claimInterface(dataInterface, true)) {
            connection.close()
            return ConnectResult(ConnectStatusCode.ERR_OPEN_FAILED, "No serial interface on port $portNumber of ${device.deviceName}")
        }
        val configured = when (deviceType) {
            UsbSerialDevice.DeviceType.CP210X -> configureCp210x(connection, dataInterface.id, params)
            else -> configureCdcAcm(connection, params)
        }
        if (!configured) {
            connection.releaseInterface(dataInterface)
            connection.close()
            return ConnectResult(ConnectStatusCode.ERR_OPEN_FAILED, "Could not set the line parameters of ${device.deviceName}")
        }
        this.connection = connection
        usbInterface = dataInterface
        readEndpoint = endpoint
        return ConnectResult(ConnectStatusCode.CONNECTED)
    }

    /** Waits up to [timeoutMillis] for data; an empty array when none came in that time. */
    fun read(timeoutMillis: Int): ByteArray {
        val conn = connection ?: throw IOException("Port $portNumber is closed")
        val endpoint = readEndpoint ?: throw IOException("Port $portNumber is closed")
        val buffer = ByteArray(endpoint.maxPacketSize.coerceAtLeast(64))
        val count = conn.bulkTransfer(endpoint, buffer, buffer.size, timeoutMillis)
        return if (count > 0) buffer.copyOf(count) else ByteArray(0)
    }

    fun close() {
        val conn = connection ?: return
        connection = null
        usbInterface?.let { conn.releaseInterface(it) }
        conn.close()
    }

    override fun toString() = "UsbSerialPort(device=${usbSerialDevice.usbDevice.deviceName}, type=${usbSerialDevice.deviceType}, port=$portNumber)"

    private fun configureCp210x(conn: UsbDeviceConnection, index: Int, params: SerialCommunicationParams): Boolean {
        val out = UsbConstants.USB_TYPE_VENDOR or 0x01 or UsbConstants.USB_DIR_OUT
        // IFC_ENABLE, SET_BAUDRATE (4 bytes, little endian), SET_LINE_CTL (stop bits, parity, data bits)
        if (conn.controlTransfer(out, 0x00, 0x0001, index, null, 0, TIMEOUT) < 0) return false
        val baud = params.baudRate
        val baudBytes = byteArrayOf(baud.toByte(), (baud shr 8).toByte(), (baud shr 16).toByte(), (baud shr 24).toByte())
        if (conn.controlTransfer(out, 0x1E, 0, index, baudBytes, 4, TIMEOUT) < 0) return false
        val stopBits = if (params.stopBit == 2) 2 else 0
        val lineCtl = (params.dataBits shl 8) or (params.partityByte shl 4) or stopBits
        return conn.controlTransfer(out, 0x03, lineCtl, index, null, 0, TIMEOUT) >= 0
    }

    private fun configureCdcAcm(conn: UsbDeviceConnection, params: SerialCommunicationParams): Boolean {
        val out = UsbConstants.USB_TYPE_CLASS or 0x01
        val baud = params.baudRate
        // SET_LINE_CODING: rate, stop bits (0 = 1, 2 = 2), parity, data bits
        val lineCoding = byteArrayOf(
            baud.toByte(), (baud shr 8).toByte(), (baud shr 16).toByte(), (baud shr 24).toByte(),
            (if (params.stopBit == 2) 2 else 0).toByte(), params.partityByte.toByte(), params.dataBits.toByte()
        )
        return conn.controlTransfer(out, 0x20, 0, 0, lineCoding, lineCoding.size, TIMEOUT) >= 0
    }

    private companion object {
        const val TIMEOUT = 5000
    }
}

/** The serial ports of the attached USB devices that this app can drive, port 0 of each. */
fun getSerialPortList(context: Context): List<UsbSerialPort> {
    val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return emptyList()
    return usbManager.deviceList.values.mapNotNull { device ->
        UsbSerialDevice.detectDeviceType(device)?.let { UsbSerialPort(UsbSerialDevice(device, it), 0) }
    }
}
