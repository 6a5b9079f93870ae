/*
 * Packs a receiver, an argument and an integer kind into one Runnable, so that a call taking two
 * values can be handed to anything that accepts a plain Runnable. Nothing is checked when the
 * object is built. run() reads kind, casts receiver and argument to the types that branch expects,
 * and passes both to one static helper. A kind paired with values of other types fails only when
 * run() executes, with a ClassCastException. The object keeps no state beyond its three fields,
 * and each call to run() repeats the same call.
 */
package app.callbacks

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioTrack
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.util.ConditionVariable
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.androidbrowserhelper.trusted.splashscreens.PwaWrapperSplashScreenStrategy
import com.google.common.util.concurrent.ListenableFuture
import com.zentero.player.common.RootUtil
import com.zentero.player.common.state.ScreenshotCommandState
import com.zentero.player.data.api.SlaveClient
import com.zentero.player.data.receiver.RebootScheduleReceiver
import com.zentero.player.databinding.FragmentLogsBinding
import com.zentero.player.presentation.maintenance.log.LogsFragment
import com.zentero.player.presentation.maintenance.settings.SettingsFragment
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.util.SmartScreenBridge
import com.zentero.player.presentation.setup.SetupFragment
import com.zentero.player.presentation.setup.binder.SetupFragmentBinder
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Both values are typed Any so that one class can serve every branch. Kind alone decides how they
 * are read, so whoever creates an instance must pick the kind that matches the two objects passed.
 */
class CallbackRunner(val receiver: Any, val argument: Any, val kind: Int) : Runnable {
    override fun run() {
        // A kind with no branch of its own, for example 29 or -1, falls through to the last branch
        // and is treated as a SetupFragment with a File.
        when (kind) {
            0 -> ResourcesCompat.FontCallback.b(receiver as ResourcesCompat.FontCallback, argument as Typeface)
            // Here the receiver is a String, not a FragmentStrictMode instance. Kinds 5, 8, 13 and
            // 20 likewise put a value of another type in the receiver slot.
            2 -> FragmentStrictMode.a(receiver as String, argument as Violation)
            3 -> ProfileInstallerInitializer.a(receiver as ProfileInstallerInitializer, argument as Context)
            // Arrays keep their element type at run time, so this cast needs a real String array.
            // An Array<Any> that holds only strings still fails.
            4 -> `MultiInstanceInvalidationClient$callback$1`.a(receiver as MultiInstanceInvalidationClient, argument as Array<String>)
            5 -> TransactionExecutor.a(receiver as Runnable, argument as TransactionExecutor)
            6 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(receiver as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
            // Generic casts such as ListenableFuture<*> check only the class, not the type
            // argument, so a future of another result type passes here.
            7 -> WorkerWrapper.a(receiver as WorkerWrapper, argument as ListenableFuture<*>)
            8 -> ConstraintTracker.a(receiver as List<*>, argument as ConstraintTracker<*>)
            9 -> WorkForegroundRunnable.a(receiver as WorkForegroundRunnable, argument as SettableFuture<*>)
            10 -> ConstraintTrackingWorker.a(receiver as ConstraintTrackingWorker, argument as ListenableFuture<*>)
            11 -> JobInfoSchedulerService.a(receiver as JobInfoSchedulerService, argument as JobParameters)
            12 -> AudioRendererEventListener.EventDispatcher.g(receiver as AudioRendererEventListener.EventDispatcher, argument as String)
            13 -> DefaultAudioSink.a(receiver as AudioTrack, argument as ConditionVariable)
            14 -> NetworkTypeObserver.a(receiver as NetworkTypeObserver, argument as NetworkTypeObserver.Listener)
            15 -> VideoRendererEventListener.EventDispatcher.b(receiver as VideoRendererEventListener.EventDispatcher, argument as String)
            16 -> VideoRendererEventListener.EventDispatcher.h(receiver as VideoRendererEventListener.EventDispatcher, argument as VideoSize)
            17 -> VideoRendererEventListener.EventDispatcher.c(receiver as VideoRendererEventListener.EventDispatcher, argument as Exception)
            18 -> SphericalGLSurfaceView.a(receiver as SphericalGLSurfaceView, argument as SurfaceTexture)
            19 -> PwaWrapperSplashScreenStrategy.b(receiver as PwaWrapperSplashScreenStrategy, argument as Runnable)
            // The argument must be a three-parameter function object, and the cast does not check
            // its parameter types.
            20 -> RootUtil.runRootCommand(receiver as String, argument as Function3<*, *, *, *>)
            21 -> ScreenshotCommandState.captureRootedScreenshot(receiver as FragmentActivity, argument as ScreenshotCommandState)
            // Ref.ObjectRef is the holder Kotlin makes for a captured var, so the helper and the
            // code that built the Ref share one mutable slot.
            22 -> SlaveClient.onPingTimer(receiver as SlaveClient, argument as Ref.ObjectRef<*>)
            23 -> RebootScheduleReceiver.dispatchOnReceive(receiver as RebootScheduleReceiver, argument as Context)
            24 -> LogsFragment.setupWebViewFocus(receiver as LogsFragment, argument as FragmentLogsBinding)
            25 -> SettingsFragment.showInstallDialog(receiver as SettingsFragment, argument as File)
            26 -> PlaylistFragment.onPlaylistFileReady(receiver as PlaylistFragment, argument as File)
            27 -> SmartScreenBridge.dispatchTileSelected(receiver as SmartScreenBridge, argument as String)
            // SetupFragment has two entries: this one takes a binder, and the final branch takes a
            // File.
            28 -> SetupFragment.onSetupBinderReady(receiver as SetupFragment, argument as SetupFragmentBinder)
            else -> SetupFragment.onSetupFileReady(receiver as SetupFragment, argument as File)
        }
    }
}
