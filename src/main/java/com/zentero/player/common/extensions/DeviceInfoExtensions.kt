/*
 * Collects device identity and hardware facts for the signage player: MAC addresses, serial
 * number, local IPv4 address, network type, physical displays, screen size, video decoders and
 * debug flags. MAC lookups store their results in MainViewModel.MAC_ADDRESS and ETH_MAC_ADDRESS,
 * so the first value found is kept for later calls. The serial number is kept in a private field
 * in the same way. primeMacFromMdm must run before getMacAddress if the MAC from the content
 * provider should win over the one read from hardware. Most readers catch their own exceptions and
 * return null, an empty list or a fallback value instead of throwing.
 */
package com.zentero.player.common.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.view.Display
import android.view.WindowManager
import com.zentero.player.data.dto.VideoDecoderInfo
import com.zentero.player.data.receiver.HdmiReceiver
import com.zentero.player.domain.entity.NetworkType
import com.zentero.player.presentation.MainViewModel
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A singleton, so macLockStatusReported and cachedSerial persist for the whole process and are
 * shared by every caller.
 */
object DeviceInfoExtensions {

    /**
     * Returns the hardware address of the named interface as upper-case colon-separated hex,
     * falling back to interfaces whose names share its prefix. Returns null when none has a
     * readable address or when enumeration throws, and logs the error.
     */
    @SuppressLint("HardwareIds")
    private fun readHardwareMac(interfaceName: String): String? {
        return try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            // Drops only the final character, so "wlan0" gives "wlan" and also matches "wlan1";
            // this assumes a single-digit suffix.
            val dashPrefix = interfaceName.dropLast(1)
            val exact = interfaces.filter { it.name.equals(interfaceName, ignoreCase = true) }
            val siblings = interfaces.filter {
                it.name.startsWith(dashPrefix, ignoreCase = true) &&
                        !it.name.equals(interfaceName, ignoreCase = true)
            }
            // Exact-name matches are tried before siblings, so "wlan0" wins over "wlan1" when both
            // have addresses.
            for (nif in exact + siblings) {
                try {
                    // Interfaces without a hardware address (null) are skipped instead of ending
                    // the search.
                    val bytes = nif.hardwareAddress ?: continue
                    // Each byte becomes two hex digits, e.g. bytes 0x0A, 0x1B give "0A:1B"; an
                    // empty array gives "" and is rejected below.
                    val mac = bytes.joinToString(":") { "%02X".format(it) }
                    if (mac.isNotEmpty()) return mac
                } catch (e: Exception) {
                    createLog("getMacAddress", forceFirestore = true) { e.toDetailedLogString() }
                }
            }
            null
        } catch (e: Exception) {
            createLog("getMacAddress", forceFirestore = true) { e.toDetailedLogString() }
            null
        }
    }

    /**
     * Volatile so a write from one thread is seen by others; it keeps the lock-capability log to
     * one entry per process.
     */
    @Volatile
    private var macLockStatusReported = false

    /**
     * A null capability means it is unknown, so nothing is logged and the flag stays unset, which
     * lets a later non-null value still be reported.
     */
    private fun reportMacLockStatus(lockSupported: Boolean?) {
        if (lockSupported != null && !macLockStatusReported) {
            macLockStatusReported = true
            createLog("MacLock", firestore = true) {
                "MAC lock capability: ${if (lockSupported) "SUPPORTED" else "UNSUPPORTED"} (sdk=${Build.VERSION.SDK_INT})"
            }
        }
    }

    /**
     * Reads the EDID of the first connected HDMI connector, in name order, and packs its
     * manufacturer id and product code the same way as productInfoMonitorNumber. Returns null when
     * no connector is connected or readable.
     */
    private fun sysfsEdidMonitorNumber(): Long? {
        // HDMI-out connectors in the sysfs DRM card names, e.g. card1-HDMI-A-1.
        val ids = File("/sys/class/drm").listFiles { file: File -> file.name.contains("-HDMI-") }?.asSequence()
            ?.sortedBy { it.name }
            ?.firstNotNullOfOrNull { card ->
                val bytes = runCatching {
                    // Any read error, or a status other than "connected", yields null, and the
                    // next connector is tried.
                    if (File(card, "status").readText().trim() != "connected") null
                    else File(card, "edid").readBytes()
                }.getOrNull() ?: return@firstNotNullOfOrNull null
                // Needs at least 12 bytes for the id fields and checks that the first two bytes
                // match the opening of the EDID header.
                if (bytes.size < 12 || bytes[0] != 0.toByte() || bytes[1] != 0xFF.toByte()) {
                    return@firstNotNullOfOrNull null
                }
                // The EDID manufacturer id is big-endian and the product code is little-endian,
                // e.g. bytes 8..11 = 0x10 0xAC 0x34 0x12 give mfg 0x10AC and product 0x1234,
                // packed as 0x10AC1234.
                val mfg = ((bytes[8].toInt() and 0xFF).toLong() shl 8) or (bytes[9].toLong() and 0xFF)
                val product = (bytes[10].toLong() and 0xFF) or
                        ((bytes[11].toLong() and 0xFF) shl 8)
                (mfg shl 16) or product
            }
        return ids
    }

    /**
     * Both fields are null when the provider is absent, returns no rows or fails; lockSupported is
     * also null when its column is missing or null.
     */
    data class MdmMacInfo(val mac: String?, val lockSupported: Boolean?)

    private const val MDM_MAC_AUTHORITY = "com.zentero.mdm.macprovider"

    /**
     * Queries the device-owner content provider and reads only the first row. Any exception is
     * logged and turns into an all-null result, so callers never see a throw.
     */
    fun readDeviceOwnerMacInfo(context: Context): MdmMacInfo {
        return try {
            val uri = Uri.parse("content://$MDM_MAC_AUTHORITY/mac")
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return@use MdmMacInfo(null, null)
                // getColumnIndex returns -1 for an absent column, which is treated as "no MAC"; a
                // blank string is also treated as null.
                val macIdx = cursor.getColumnIndex("mac")
                val mac = if (macIdx < 0) null else cursor.getString(macIdx)?.takeIf { it.isNotBlank() }
                val lockIdx = cursor.getColumnIndex("mac_lock_supported")
                // Only the integer 1 means supported; any other non-null value means unsupported.
                val locked = if (lockIdx < 0 || cursor.isNull(lockIdx)) null else cursor.getInt(lockIdx) == 1
                MdmMacInfo(mac, locked)
            } ?: MdmMacInfo(null, null)
        } catch (e: Exception) {
            createLog("readDeviceOwnerMac", forceFirestore = true) { e.toDetailedLogString() }
            MdmMacInfo(null, null)
        }
    }

    /**
     * Tries the platform's product info first, then sysfs EDID (only for the default display,
     * since sysfs is not mapped to display ids), and finally the bare display id.
     */
    private fun Display.monitorNumber(): Long =
        productInfoMonitorNumber()
            ?: (if (displayId == Display.DEFAULT_DISPLAY) sysfsEdidMonitorNumber() else null)
            ?: displayId.toLong()

    /**
     * Packs the display's PnP manufacturer id and product code into
     * `mfg << 16 | productId`. Returns null when either field is missing or
     * malformed.
     */
    private fun Display.productInfoMonitorNumber(): Long? {
        if (Build.VERSION.SDK_INT < 31) return null
        val info = deviceProductInfo ?: return null
        // The manufacturer id must be exactly three upper-case letters, because each one is packed
        // into 5 bits below.
        val pnpId = info.manufacturerPnpId.takeIf { id -> id.length == 3 && id.all { c -> c in 'A'..'Z' } }
        val productId = info.productId.toLongOrNull()

        return if (pnpId != null && productId != null) {
            // Each letter minus '@' gives 1..26, e.g. "ABC" gives 1, 2, 3, which folds to
            // (1<<10)|(2<<5)|3 = 1091; only the low 16 bits of the product id are kept, so 70000
            // becomes 4464.
            val mfg = pnpId.fold(0L) { acc, c -> (acc shl 5) or (c - '@').toLong() }
            (mfg shl 16) or (productId and 0xFFFFL)
        } else null
    }


    /**
     * On API 23+ this reports the active mode's physical resolution; earlier versions use the real
     * display size in pixels.
     */
    private fun Display.physicalSize(): Pair<Int, Int> =
        if (Build.VERSION.SDK_INT >= 23) {
            mode.physicalWidth to mode.physicalHeight
        } else {
            @Suppress("DEPRECATION")
            val p = Point(); getRealSize(p); p.x to p.y
        }

    @Suppress("DEPRECATION")
    private fun getSerialFromBuild(): String? = try {
        // Build.SERIAL can also throw on newer platforms; any exception is treated as no serial.
        Build.SERIAL.takeIf { isValidSerial(it) }
    } catch (e: Exception) {
        null
    }


    /**
     * Holds the last result of getSerialNumber, including "Unknown", which is not blank and is
     * therefore returned by every later call.
     */
    private var cachedSerial: String? = null

    /**
     * Asks getprop for each property in order and returns the first valid value. Each lookup is
     * bounded by a timeout, and a failing property is logged and skipped.
     */
    private suspend fun getSerialFromProps(): String? = listOf(
        "ro.serialno",
        "ro.boot.serialno",
        "sys.serialnumber"
    ).firstNotNullOfOrNull { prop ->
        try {
            val proc = ProcessBuilder("/system/bin/getprop", prop)
                .redirectErrorStream(true)
                .start()

            // Before API 26, Process.waitFor has no timeout overload, so a coroutine timeout of 2
            // s surrounds the read; if it expires, the process is destroyed and the result is
            // null. The read runs apart from the timeout's scope, as a blocked read does not
            // notice cancellation; destroying the process ends it.
            val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                withTimeoutOrNull(2000L) {
                    CoroutineScope(Dispatchers.IO).async {
                        proc.inputStream.bufferedReader().use { it.readLine() }?.trim()
                            .also { proc.waitFor() }
                    }.await()
                } ?: run { proc.destroy(); null }
            } else if (!proc.waitFor(1, TimeUnit.SECONDS)) {
                // On API 26+ the process gets 1 s to finish; otherwise it is killed and this
                // property yields null.
                proc.destroyForcibly(); null
            } else {
                proc.inputStream.bufferedReader().use { it.readLine() }?.trim()
            }
            // Runs on every path so no getprop process is left behind.
            proc.destroy()
            result.takeIf { isValidSerial(it) }
        } catch (e: Exception) {
            createLog("getSerialFromProps") { "Error reading prop $prop: ${e.message}" }; null
        }
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String? = try {
        // The "AID-" prefix marks the value as an Android ID rather than a hardware serial.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() }
            ?.let { "AID-$it" }
    } catch (e: Exception) {
        createLog("getSerialNumber") { "Error retrieving ANDROID_ID: ${e.message}" }; null
    }

    /**
     * Runs on the IO dispatcher because the props fallback starts processes and blocks. The source
     * order is Build.SERIAL, then system properties, then ANDROID_ID, then "Unknown".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    suspend fun getSerialNumber(context: Context): String = withContext(Dispatchers.IO) {
        // The cache is read and written without synchronization, so concurrent first calls may
        // each compute the serial.
        if (!cachedSerial.isNullOrBlank()) return@withContext cachedSerial!!
        val fromBuild = getSerialFromBuild()
        if (fromBuild != null) {
            cachedSerial = if (!isValidSerial(fromBuild)) "Unknown" else fromBuild
            return@withContext cachedSerial!!
        }
        // ANDROID_ID is consulted only when no property gives a valid serial.
        val serial = getSerialFromProps() ?: getAndroidId(context)
        cachedSerial = if (!isValidSerial(serial)) "Unknown" else serial
        cachedSerial!!
    }

    /**
     * The comparison with "unknown" is case-sensitive, so only that exact lower-case placeholder
     * is rejected.
     */
    private fun isValidSerial(serial: String?) =
        serial != null && serial.isNotBlank() && serial != "unknown"

    /** Virtual stacks (USB tethering, hotspot AP/p2p, VPN tunnels, docker) are
     *  never the device's own IP. Physical interface names vary by board, so
     *  the noise is excluded instead of enumerating "real" names. */
    private val IGNORED_INTERFACE_PREFIXES = listOf(
        "rndis", "usb", "ap0", "softap", "swlan", "p2p", "dummy", "sit", "tun", "docker"
    )

    /**
     * Returns a dotted IPv4 string chosen by the preference order below, or null when nothing is
     * found or interface enumeration throws SocketException.
     */
    fun getLocalIpAddress(): String? {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())

            // (interface name, address, is site-local) for every usable IPv4 address.
            val candidates = interfaces
                .filter { nif ->
                    nif.isUp && !nif.isLoopback &&
                            runCatching { !nif.isPointToPoint }.getOrDefault(true) &&
                            IGNORED_INTERFACE_PREFIXES.none { nif.name.startsWith(it, ignoreCase = true) }
                }
                .flatMap { nif ->
                    Collections.list(nif.inetAddresses)
                        .filterIsInstance<Inet4Address>()
                        .filter { !it.isLoopbackAddress && !it.isLinkLocalAddress && !it.isAnyLocalAddress }
                        .mapNotNull { addr ->
                            addr.hostAddress?.let { Triple(nif.name, it, addr.isSiteLocalAddress) }
                        }
                }

            // Prefers a site-local address on an interface with the given prefix.
            fun pick(prefix: String) =
                candidates.firstOrNull { it.first.startsWith(prefix, ignoreCase = true) && it.third }
                    ?: candidates.firstOrNull { it.first.startsWith(prefix, ignoreCase = true) }

            // Wired link first, then Wi-Fi, then any site-local address, then anything left.
            val chosen = pick("eth")
                ?: pick("wlan")
                ?: candidates.firstOrNull { it.third }
                ?: candidates.firstOrNull()
            // A non-local return exits the function as soon as a candidate is chosen.
            chosen?.let { return it.second }

            // Last resort: any non-loopback IPv4 address on any interface.
            for (iface in interfaces) {
                // This pass skips the up, point-to-point, link-local and prefix filters, so it can
                // return an address the candidate list excluded.
                for (address in Collections.list(iface.inetAddresses)) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
            // Only SocketException is caught; other exceptions propagate to the caller.
            createLog("getLocalIpAddress", forceFirestore = true) { ex.toDetailedLogString() }
        }
        return null
    }

    /**
     * Returns the installed version code of another package, or null only when it is not
     * installed; on API 28+ the full long version code is used.
     */
    fun getOtherAppVersion(context: Context, targetPackageName: String): Long? = try {
        context.packageManager.getPackageInfo(targetPackageName, 0).run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                longVersionCode
            else
                @Suppress("DEPRECATION") versionCode.toLong()
        }
    } catch (e : PackageManager.NameNotFoundException) {
        // The message is the same for any package name passed in.
        createLog("getOtherAppVersion") { "MDM not found" }
        null
    }

    /**
     * Maps the active network to a NetworkType; for Wi-Fi it also stores the SSID, without
     * surrounding quotes, in the enum's description.
     */
    fun Context.getConnectedNetworkInfo(): NetworkType {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // API 23+ has activeNetwork and NetworkCapabilities; earlier versions use the deprecated
        // NetworkInfo types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkType.NO_CONNECTION

            return when {
                // Transports are checked in order, so a network reporting both Wi-Fi and Ethernet
                // is reported as WIFI.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    val ssid = wifiInfo?.ssid?.removeSurrounding("\"") ?: "Unknown"
                    // This writes into the shared WIFI enum instance, so the SSID stays visible to
                    // every holder of NetworkType.WIFI until the next Wi-Fi lookup.
                    NetworkType.WIFI.apply { description = ssid }
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    NetworkType.ETHERNET
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    NetworkType.CELLULAR
                }
                else -> NetworkType.UNKNOWN
            }
        } else {
            // No active network on the older API means NO_CONNECTION.
            @Suppress("DEPRECATION")
            val activeNetwork = cm.activeNetworkInfo ?: return NetworkType.NO_CONNECTION
            @Suppress("DEPRECATION")
            return when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    val ssid = wifiInfo?.ssid?.removeSurrounding("\"") ?: "Unknown"
                    NetworkType.WIFI.apply { description = ssid }
                }
                // On this path, cellular and other types fall through to NO_CONNECTION rather than
                // CELLULAR or UNKNOWN.
                ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
                else -> NetworkType.NO_CONNECTION
            }
        }
    }

    /**
     * Gives the stored description (e.g. the Wi-Fi SSID) when set, otherwise the enum constant's
     * name.
     */
    fun NetworkType.getInfo() = description.takeIf { it.isNotEmpty() } ?: name

    /**
     * Lists non-private displays with a label built from the monitor number plus the build's
     * display string. Returns an empty list when DisplayManager is unavailable.
     */
    fun getPhysicalDisplays(context: Context): List<PhysicalDisplay> {
        val displayManager = context.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            ?: return emptyList()
        return displayManager.displays
            .filter { (it.flags and Display.FLAG_PRIVATE) == 0 }
            .map {
                val (width, height) = it.physicalSize()
                // The default display counts as in use unless HdmiReceiver has recorded
                // hdmiConnected == false; a null state counts as in use, and non-default displays
                // always count as in use.
                PhysicalDisplay(
                    name = "${it.monitorNumber()} ${Build.DISPLAY}",
                    width = width,
                    height = height,
                    using = it.displayId != Display.DEFAULT_DISPLAY || HdmiReceiver.hdmiConnected != false
                )
            }
    }


    /**
     * Width and height come from physicalSize, so they are mode pixels and not dp.
     */
    data class PhysicalDisplay(
        val name: String,
        val width: Int,
        val height: Int,
        val using: Boolean
    )

    /**
     * Returns the full window bounds in pixels on API 30+, otherwise the resources' display
     * metrics.
     */
    fun getScreenSize(context: Context): Pair<Int, Int> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val windowMetrics = context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics
                val bounds = windowMetrics.bounds
                bounds.width() to bounds.height()
            } catch (e: IllegalStateException) {
                // If the WindowManager call throws IllegalStateException, the result falls back to
                // the resource metrics.
                context.resources.displayMetrics.let { it.widthPixels to it.heightPixels }
            }
        } else {
            @Suppress("DEPRECATION")
            context.resources.displayMetrics.let { it.widthPixels to it.heightPixels }
        }
    }

    /**
     * Lists every video MIME type that some decoder (not encoder) supports, e.g. "video/avc".
     */
    fun getSupportedVideoCodecs(): List<String> {
        val codecs = mutableListOf<String>()
        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)

        for (codecInfo in mediaCodecList.codecInfos) {
            if (!codecInfo.isEncoder) {
                for (type in codecInfo.supportedTypes) {
                    if (type.startsWith("video/")) {
                        codecs.add(type)
                    }
                }
            }
        }
        // distinct keeps the first occurrence of each type, since several decoders often support
        // the same one.
        return codecs.distinct()
    }

    /**
     * Builds one entry per decoder and MIME pair, only for AVC and HEVC. Pairs without video
     * capabilities are dropped, and any exception yields an empty list.
     */
    fun getVideoDecoderInfos(): List<VideoDecoderInfo> {
        return try {
            val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS)
                .codecInfos
                .filterNot { it.isEncoder }

            codecInfos.flatMap { codecInfo ->
                codecInfo.supportedTypes
                    .filter { type -> type == MediaFormat.MIMETYPE_VIDEO_AVC || type == MediaFormat.MIMETYPE_VIDEO_HEVC }
                    .mapNotNull { mimeType ->
                        val capabilities = codecInfo.getCapabilitiesForType(mimeType)
                        val videoCaps = capabilities.videoCapabilities

                        videoCaps?.let {
                            // The max width and height are the upper bounds of the supported
                            // ranges; the hardware flag is filled from isSoftwareOnly on API 29+
                            // and is null earlier.
                            VideoDecoderInfo(
                                name = codecInfo.name,
                                mime = mimeType,
                                software = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) codecInfo.isSoftwareOnly else null,
                                maxWidth = it.supportedWidths.upper,
                                maxHeight = it.supportedHeights.upper,
                                widthAlignment = it.widthAlignment,
                                heightAlignment = it.heightAlignment
                            )
                        }
                    }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * True only when the setting equals 1; a missing setting counts as disabled.
     */
    fun Context.isAdbEnabled(): Boolean = try {
        Settings.Secure.getInt(contentResolver, Settings.Global.ADB_ENABLED) == 1
    } catch (ignored: Settings.SettingNotFoundException) {
        false
    }

    /**
     * Reflects the debuggable flag of this app's own manifest, not of the device.
     */
    fun Context.isDebuggable(): Boolean =
        (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Uses the current display metrics, so the result follows the current orientation.
     */
    fun isHorizontalDevice(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels > metrics.heightPixels
    }

    /**
     * Applies the MAC from the device-owner provider to MainViewModel.MAC_ADDRESS and logs lock
     * support once; does nothing below API 33.
     */
    fun primeMacFromMdm(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val info = readDeviceOwnerMacInfo(context)
        // The shared field is written only when the value differs; a null MAC leaves the existing
        // value as it is.
        info.mac?.let { if (MainViewModel.MAC_ADDRESS != it) MainViewModel.MAC_ADDRESS = it }
        reportMacLockStatus(info.lockSupported)
    }

    /**
     * Returns a cached MAC when one exists, otherwise reads the hardware and caches the result.
     * fromEth restricts the lookup to Ethernet; the default tries Wi-Fi first and then Ethernet.
     */
    fun getMacAddress(fromEth: Boolean = false): String? {
        if (fromEth) {
            // A cached Ethernet MAC is returned without rereading the hardware.
            if (MainViewModel.ETH_MAC_ADDRESS.isNotEmpty()) return MainViewModel.ETH_MAC_ADDRESS
            return readHardwareMac("eth0")?.also { MainViewModel.ETH_MAC_ADDRESS = it }
        }
        // A value set earlier, for example by primeMacFromMdm, takes priority over the hardware
        // address.
        if (MainViewModel.MAC_ADDRESS.isNotEmpty()) return MainViewModel.MAC_ADDRESS
        readHardwareMac("wlan0")?.also { MainViewModel.MAC_ADDRESS = it; return it }

        // Without a Wi-Fi MAC, the Ethernet MAC is returned, but it is cached only in
        // ETH_MAC_ADDRESS.
        if (MainViewModel.ETH_MAC_ADDRESS.isNotEmpty()) return MainViewModel.ETH_MAC_ADDRESS
        return readHardwareMac("eth0")?.also { MainViewModel.ETH_MAC_ADDRESS = it }
    }

    /**
     * Restarts the app by launching its own entry activity in a cleared task and then ending the
     * current process.
     */
    fun Context.restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // The process exits right after the start request, so the new activity runs in a fresh
        // process.
        Runtime.getRuntime().exit(0)
    }
}
