package com.zentero.player.common

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Runs shell commands as root through `su -c <command>`. Commands run one after another on a
 * background thread, and the callbacks are called there.
 */
object RootUtil {

    /** Result of the app's own root check (RootCheckPassedHandler / RootCheckFailedHandler). */
    var INTERNAL_ROOT_RESULT = false

    private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su")

    private val shellExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "RootUtil").apply { isDaemon = true } }

    /** su found on PATH first, then at the usual places. */
    private val suPath: String? by lazy {
        val pathDirs = System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
        (pathDirs.map { File(it, "su").path } + SU_PATHS).firstOrNull { File(it).canExecute() }
    }

    /** Whether su is there and runs a command for this app. */
    private val rooted: Boolean by lazy {
        var exitCode = -1
        if (suPath != null) runCatching { runRootCommand("id") { code, _, _ -> exitCode = code } }
        exitCode == 0
    }

    fun isDeviceRooted(): Boolean = rooted

    /**
     * Runs the command as root. The output lines, joined by '\n', go to onSuccess; a non-zero exit
     * or a failure to start su goes to onError.
     */
    fun executeShell(command: String, onError: (Throwable) -> Unit = {}, onSuccess: (String) -> Unit = {}) {
        shellExecutor.execute {
            try {
                runRootCommand(command) { code, output, error ->
                    if (code == 0) onSuccess(output)
                    else onError(IOException("su -c \"$command\" exited with $code: $error"))
                }
            } catch (e: IOException) {
                onError(e)
            }
        }
    }

    /** Runs `su -c command` on the calling thread and reports exit code, output and error text. */
    fun runRootCommand(command: String, onResult: (Int, String, String) -> Unit) {
        val process = ProcessBuilder(suPath ?: "su", "-c", command).start()
        process.outputStream.close()
        var error = ""
        val errorReader = thread { error = process.errorStream.bufferedReader().readLines().joinToString("\n") }
        val output = process.inputStream.bufferedReader().readLines().joinToString("\n")
        errorReader.join()
        onResult(process.waitFor(), output, error)
    }

    /** Installs the APK over any installed version without asking the user. */
    fun silentInstallApplicationWithRoot(file: File, onError: (Throwable) -> Unit, onSuccess: (String) -> Unit) =
        executeShell("pm install -r \"${file.absolutePath}\"", onError, onSuccess)

    /** Keeps the system's crash and ANR dialogs from covering the player. */
    fun applyDialogSuppression(onError: (Throwable) -> Unit, onSuccess: (String) -> Unit = {}) =
        executeShell("settings put global hide_error_dialogs 1", onError, onSuccess)
}
