/*
 * Shows a splash screen that never dismisses itself and starts MainActivity three seconds after
 * each resume, unless MainActivity is already in the foreground or this activity has paused or
 * redirected in the meantime. The launching intent, on create and on each new intent, is checked
 * for an MDM upgrade reply: success is logged and a failure is recorded in UpdateFailureStore on
 * the application scope. The view model's needToRedirect flow is mirrored into the shared
 * GRAPH_CODE flag. hasRedirected is shared between the lifecycle callbacks and the delayed check.
 */
package com.zentero.player.presentation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.applicationScope
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.update.MdmReply
import com.zentero.player.common.update.UpdateFailureReason
import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.databinding.ActivityStartBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@AndroidEntryPoint
class StartActivity : Hilt_StartActivity() {

    /**
     * Cleared in onResume and set by onPause or a redirect, so the delayed check acts only if the
     * activity stayed resumed and has not redirected yet.
     */
    private var hasRedirected = false

    @Inject
    lateinit var updateFailureStore: UpdateFailureStore

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityStartBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<MainViewModel>()

    // === Update via MDM reply ============================================

    private fun captureMdmUpgradeReply(incomingIntent: Intent?) {
        val key = "UPGRADE_APK_REPLY"
        val extra = incomingIntent?.getStringExtra(key) ?: return
        // Removing the extra means a later call with the same intent object finds nothing and
        // returns early.
        incomingIntent.removeExtra(key)
        when (val reply = UpdateFailureReason.fromMdmReply(extra)) {
            MdmReply.None -> Unit
            is MdmReply.Success -> createLog("StartActivity", isInfo = true) { "MDM update result: ${reply.text}" }
            is MdmReply.Failure -> {
                createLog("StartActivity", isWarning = true) { "MDM update failed: ${reply.reason}" }
                // The coroutine captures the store itself, not the activity.
                val store = updateFailureStore
                applicationScope().launch {
                    // A thrown exception counts the same as record returning false, so both lead
                    // to the log line below.
                    val recorded = runCatching { store.record(reply.reason) }
                        .getOrDefault(false)
                    if (!recorded) createLog("StartActivity") { "MDM update reply ignored: no pending update_software command" }
                }
            }
        }
    }
    // =====================================================================


    private fun redirectToMainActivity() {
        try {
            hasRedirected = true
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP closes activities above an existing MainActivity in its task, and finish()
            // then removes this splash activity.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(intent)
            finish()
        } catch (ex: Exception) {
            createLog("StartActivity") { "Error when redirecting to MainActivity -> ${ex.message}" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        captureMdmUpgradeReply(intent)

        val spl = installSplashScreen()
        try {
            CoroutineScope(Dispatchers.Main).launch {
                viewModel.needToRedirect.collect {
                    if (!currentCoroutineContext().isActive) return@collect
                    // Each emission overwrites the flag: true gives 1 and false gives 0.
                    GRAPH_CODE = if (it) 1 else 0
                }
            }
        } catch (ex: Exception) {
            createLog("StartActivity") { ex.toDetailedLogString() }
        }
        // The condition is always true, so the splash stays until this activity finishes.
        spl.setKeepOnScreenCondition { true }
        setContentView(binding.root)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls return this one.
        setIntent(intent)
        captureMdmUpgradeReply(intent)
    }

    override fun onPause() {
        super.onPause()
        hasRedirected = true
    }

    override fun onResume() {
        super.onResume()
        hasRedirected = false
        // For example, after a resume at 0 s and a pause at 1 s, the check at 3 s sees
        // hasRedirected set and does nothing.
        Handler(Looper.getMainLooper()).postDelayed({ redirectIfNotForeground(this) }, 3000)
    }

    companion object {
        /**
         * A companion var holds one value for the whole process, shared by every instance.
         */
        var GRAPH_CODE = 0

        private fun redirectIfNotForeground(activity: StartActivity) {
            if (!activity.hasRedirected && !OctopusApp.isMainActivityOnForeground) activity.redirectToMainActivity()
        }
    }
}
