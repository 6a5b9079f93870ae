package com.zentero.player

import com.zentero.player.common.state.ConfigurationState
import java.io.File
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start command (README): runs the app from its launcher for -Dstart.seconds seconds, with the
 * optional server settings -Dstart.storage, -Dstart.broker, -Dstart.port, -Dstart.user and
 * -Dstart.password, prints the app's log and writes target/start-screen.png. Skipped in plain
 * `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @Test
    fun run() {
        val seconds = System.getProperty("start.seconds")?.toLongOrNull()
        assumeTrue(seconds != null)
        ShadowLog.stream = System.out
        val host = AppHost()
        val storage = System.getProperty("start.storage")
        val broker = System.getProperty("start.broker")
        if (storage != null || broker != null) {
            val defaults = ConfigurationState()
            host.saveServerSettings(
                ConfigurationState(
                    resourceUrl = storage ?: defaults.resourceUrl,
                    mqttUrl = broker ?: defaults.mqttUrl,
                    mqttPort = System.getProperty("start.port") ?: defaults.mqttPort,
                    mqttUsername = System.getProperty("start.user") ?: defaults.mqttUsername,
                    mqttPassWord = System.getProperty("start.password") ?: defaults.mqttPassWord,
                )
            )
        }
        host.grantPermissions()
        host.launch()
        host.runFor(seconds!! * 1000)
        val png = File("target/start-screen.png")
        host.screenshot(png)
        println("Top activity: ${host.topActivity()?.javaClass?.name}, screen: ${host.currentScreen()?.javaClass?.name}, PNG: ${png.absolutePath}")
    }
}
