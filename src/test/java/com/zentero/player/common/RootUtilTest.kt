package com.zentero.player.common

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

// Surefire puts stubs/bin first on PATH, so su and the device commands are the recording stand-ins.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RootUtilTest {

    private val record = File(System.getenv("STUBS_RECORD") ?: "target/stubs-record.log")

    private fun run(command: String): Result<String> {
        val result = CompletableFuture<Result<String>>()
        RootUtil.executeShell(command, { result.complete(Result.failure(it)) }, { result.complete(Result.success(it)) })
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun rootCommandRunsThroughSuAndReportsItsOutput() {
        assertTrue(RootUtil.isDeviceRooted())
        val output = run("setprop persist.sys.timezone \"Europe/Istanbul\"\necho done")
        assertEquals("done", output.getOrThrow())
        assertTrue(record.readLines().contains("setprop persist.sys.timezone Europe/Istanbul"))
    }

    @Test
    fun failingCommandGoesToOnError() {
        // The stand-in cmd resolves no home activity, so grep finds nothing and exits 1.
        val result = run("cmd package resolve-activity -c android.intent.category.HOME | grep packageName=com.zentero.player")
        assertTrue(result.exceptionOrNull()!!.message!!.contains("exited with 1"))
    }
}
