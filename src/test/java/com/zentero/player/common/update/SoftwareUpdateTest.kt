package com.zentero.player.common.update

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidx.fragment.app.FragmentActivity
import com.renvivex.sdk.internal.model.ISDKService
import com.renvivex.sdk.service.SDKService
import com.sun.net.httpserver.HttpServer
import com.zentero.player.AppHost
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.handler.LedCommandsHandler
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.common.handler.UpdateSoftwareHandler
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.data.repository.SignageRepositoryImpl
import com.zentero.player.databinding.FragmentSetupBinding
import com.zentero.player.di.ServiceModule
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCaseImpl
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCaseImpl
import com.zentero.player.domain.usecase.remote.DownloadFileUseCaseImpl
import com.zentero.player.domain.usecase.remote.LedLoginUseCaseImpl
import com.zentero.player.domain.usecase.remote.LedUpdateSoftwareUseCaseImpl
import com.zentero.player.presentation.StartActivity
import com.zentero.player.presentation.setup.SetupFragment
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

/**
 * update_software on the started app (a Renvivex board with the OpenSDK stand-in, an MDM app installed, the broker and
 * an on-prem storage server on this machine). Needs the broker that .ci/run starts, Debian's aapt and apksigner, and the
 * JDK's keytool.
 */
@RunWith(RobolectricTestRunner::class)
class SoftwareUpdateTest {

    @get:Rule val tmp = TemporaryFolder()

    private val host = AppHost().apply { grantPermissions() }
    private val sdk = SDKService()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val replies = LinkedBlockingQueue<String>()
    private lateinit var operator: MqttClient
    private lateinit var tag: String

    @After
    fun end() {
        runCatching { operator.disconnect() }
        server.stop(0)
        host.close()
    }

    /** An APK of [pkg] signed with the test key, as aapt and apksigner make it; returns the key's certificate. */
    private fun makeApk(pkg: String, versionCode: Int, apk: File): ByteArray {
        val manifest = File(tmp.newFolder(), "AndroidManifest.xml").apply {
            writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg" android:versionCode="$versionCode"><uses-sdk android:minSdkVersion="21" android:targetSdkVersion="30"/><application/></manifest>""")
        }
        val ks = File(tmp.root, "key.p12")
        fun run(vararg cmd: String) = assertEquals(cmd.joinToString(" "), 0, ProcessBuilder(*cmd).inheritIO().start().waitFor())
        run("aapt", "package", "-f", "-M", manifest.path, "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.path)
        if (!ks.exists()) run("keytool", "-genkeypair", "-keystore", ks.path, "-storetype", "PKCS12", "-storepass", "secret", "-alias", "k",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test", "-validity", "365")
        run("apksigner", "sign", "--ks", ks.path, "--ks-pass", "pass:secret", "--v4-signing-enabled", "false", apk.path)
        return KeyStore.getInstance("PKCS12").apply { ks.inputStream().use { load(it, "secret".toCharArray()) } }.getCertificate("k").encoded
    }

    /** The device as the test needs it, then the app started at the setup screen with an operator on its topic. */
    private fun startDevice(mdmCert: ByteArray) {
        val pm = shadowOf(host.app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.renvivex.mcuservice" })
        pm.installPackage(PackageInfo().apply {
            packageName = "com.zentero.mdm"; longVersionCode = 1; @Suppress("DEPRECATION") run { signatures = arrayOf(Signature(mdmCert)) }
        })
        ShadowServiceManager.addBinderService("opensdk", ISDKService::class.java, sdk)
        server.createContext("/") { ex ->
            val file = File(tmp.root, ex.requestURI.path.removePrefix("/"))
            ex.sendResponseHeaders(if (file.isFile) 200 else 404, if (file.isFile) file.length() else -1)
            if (file.isFile) ex.responseBody.use { file.inputStream().copyTo(it) } else ex.close()
        }
        server.start()
        host.saveServerSettings(ConfigurationState("http://127.0.0.1:${server.address.port}/", "tcp://127.0.0.1", "1883", "", ""))
        tag = launchAndReadTag()
        operator = MqttClient(ServiceConstants.buildMqttUrl("tcp://127.0.0.1", "1883"), "operator_${UUID.randomUUID()}", MemoryPersistence())
        operator.connect()
        operator.subscribe("device_$tag", 1) { _, m -> String(m.payload).takeIf { "\"response\"" in it }?.let(replies::add) }
        host.runFor(1_000)
    }

    private fun launchAndReadTag(intent: Intent? = null): String {
        if (intent == null) host.launch() else host.app.startActivity(intent)
        var code: String? = null
        assertTrue("setup screen", host.runFor(20_000) {
            val setup = host.currentScreen() as? SetupFragment
            code = setup?.view?.let { FragmentSetupBinding.bind(it).screenTagInfoTv.text.toString() }?.takeIf { it.length == 6 }
            code != null && octopusMqtt?.isClientConnected() == true
        })
        return code!!
    }

    /** update_software through the handler, its command state run on the open screen's activity, as the screens do. */
    private fun runUpdate(commandId: String, extras: UpdateSoftwareExtras) {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val settings = DataStoreRepositoryImpl(host.app)
        val repo = SignageRepositoryImpl(ServiceModule.provideOctopusApi(OkHttpClient()), host.app)
        UpdateSoftwareHandler(scope, PutStringUseCaseImpl(settings), RemoveKeyUseCaseImpl(settings)).handleUpdateSoftware(
            commandId, "update_software", extras,
            VestelCommandHandler(scope, host.app) {}, PhilipsCommandsHandler(scope),
            LedCommandsHandler(host.app, scope, LedUpdateSoftwareUseCaseImpl(repo), LedLoginUseCaseImpl(repo), DownloadFileUseCaseImpl(repo))
        ) { state -> state.updateSoftwareCommandState?.handleUpdateSoftware(host.topActivity() as FragmentActivity) }
    }

    /** The process ends: its activities and its MQTT client go. */
    private fun endProcess() {
        host.stop()
        runCatching { octopusMqtt?.mqttClient?.disconnect() }
        octopusMqtt = null
        AppHost.processEnded = false
    }

    private fun nextReply(): String? {
        host.runFor(30_000) { replies.isNotEmpty() }
        // The player started after an update may restart itself once (need_to_restart), and only once.
        assertTrue("the player restarted again", AppHost.restarts <= 1)
        return replies.poll()
    }

    private fun startMdmUpdate(): File {
        val cert = makeApk("com.zentero.mdm", 2, File(tmp.root, "mdm.apk"))
        startDevice(cert)
        runUpdate("u1", UpdateSoftwareExtras("http://127.0.0.1:${server.address.port}/mdm.apk", true))
        assertTrue("APK handed to the installer", host.runFor(30_000) { sdk.installedApks.isNotEmpty() })
        // Installing takes the device a while, time in which the player stores the pending update.
        host.runFor(2_000)
        return File(sdk.installedApks.single())
    }

    @Test
    fun mdmUpdateFromTheStorageHostIsVerifiedInstalledAndConfirmedAfterRestart() {
        val apk = startMdmUpdate()
        // The device installs what its installer was handed, then the player starts again.
        shadowOf(host.app.packageManager).installPackage(host.app.packageManager.getPackageArchiveInfo(apk.path, 0)!!)
        endProcess()
        launchAndReadTag()
        assertEquals("""{"command_id":"u1","command":"update_software","response":{"error":false,"message":"Success"}}""", nextReply())
    }

    @Test
    fun failedMdmReplyIsRecordedAndReportedAfterRestart() {
        startMdmUpdate()
        endProcess()
        // The MDM app starts the player with its answer.
        launchAndReadTag(Intent(host.app, StartActivity::class.java).putExtra("UPGRADE_APK_REPLY", "Not Success").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertEquals(
            """{"command_id":"u1","command":"update_software","response":{"error":true,"message":"MDM install failed: pm install failed (this MDM version sends no detail, update MDM)"}}""",
            nextReply()
        )
    }

    @Test
    fun updateFromAHostOutsideThePolicyIsRefused() {
        startDevice(mdmCert = byteArrayOf(1))
        operator.publish("device_$tag", """{"screen_uuid":"$tag","screen_id":"p1","command_id":"u2","command":"update_software","payload":{"url":"https://elsewhere.example/p.apk"}}""".toByteArray(), 2, false)
        assertEquals("""{"command_id":"u2","command":"update_software","response":{"error":true,"message":"Untrusted update source"}}""", nextReply())
        assertTrue(sdk.installedApks.isEmpty())
    }
}
