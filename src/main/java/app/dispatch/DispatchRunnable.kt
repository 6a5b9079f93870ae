/*
 * Holds four untyped values and an integer selector; when run, it casts the values to the
 * parameter types of one static call and forwards them. The selector is fixed at construction, so
 * the creator must pair each kind with values of exactly the types that branch casts to. Any
 * result is discarded, and exceptions from the target propagate out of run().
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.Window

import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import androidx.fragment.app.FragmentActivity

import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.androidbrowserhelper.trusted.TwaLauncher
import com.google.androidbrowserhelper.trusted.splashscreens.SplashScreenStrategy
import com.zentero.player.common.state.ScreenshotCommandState
import com.zentero.player.common.state.UpdateSoftwareCommandState

import io.sentry.IHub
import io.sentry.ILogger
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import io.sentry.android.core.internal.util.ScreenshotUtils
import io.sentry.android.replay.ScreenshotRecorder

import java.io.File
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

// Runs one of several deferred calls; kind picks the call and the four values are its arguments in order
public class DispatchRunnable(val first: Any, val second: Any, val third: Any, val fourth: Any, val kind: Int) : Runnable {

   /**
    * A value of the wrong type fails with ClassCastException at its cast, before the target is
    * called; the fields are non-null Any, so no null reaches a target.
    */
   override fun run() {
      // Kinds 0 to 8 each have a branch; every other value, such as 9 or -1, falls to the else
      // branch.
      when (kind) {
         // Kind 0 expects scheduler, transport context, schedule callback and event, in that
         // order.
         0 -> {
            DefaultScheduler.a(
               first as DefaultScheduler,
               second as TransportContext,
               third as TransportScheduleCallback,
               fourth as EventInternal
            )
         }

         // Kind 1 passes the dispatcher itself first, then listener, period id and load data.
         1 -> {
            MediaSourceEventListener.EventDispatcher.a(
               first as MediaSourceEventListener.EventDispatcher,
               second as MediaSourceEventListener,
               third as MediaSource.MediaPeriodId,
               fourth as MediaLoadData
            )
         }

         // Kind 2 takes the intent builder second and the splash strategy third.
         2 -> {
            TwaLauncher.c(
               first as TwaLauncher,
               second as TrustedWebActivityIntentBuilder,
               third as SplashScreenStrategy,
               fourth as java.lang.Runnable
            )
         }

         // Kind 3 swaps that layout: fallback strategy second, intent builder third, so mixing up
         // kinds 2 and 3 fails at the second cast.
         3 -> {
            TwaLauncher.d(
               first as TwaLauncher,
               second as TwaLauncher.FallbackStrategy,
               third as TrustedWebActivityIntentBuilder,
               fourth as java.lang.Runnable
            )
         }

         4 -> {
            ScreenshotCommandState.onPhilipsScreenshotDelayed(
               first as FragmentActivity,
               second as String,
               third as ScreenshotCommandState,
               fourth as File
            )
         }

         // The Ref holders are passed as they are, so the target works on the same mutable boolean
         // and int cells the creator holds.
         5 -> {
            UpdateSoftwareCommandState.runWebViewUpgradeDownload(
               first as FragmentActivity,
               second as Ref.BooleanRef,
               third as Ref.IntRef,
               fourth as UpdateSoftwareCommandState
            )
         }

         6 -> {
            EnvelopeFileObserverIntegration.a(
               first as EnvelopeFileObserverIntegration,
               second as IHub,
               third as SentryOptions,
               fourth as String
            )
         }

         // Kind 7 takes the window and its callback first, then the Runnable and build-info
         // provider.
         7 -> {
            FirstDrawDoneListener.a(
               first as Window,
               second as Window.Callback,
               third as java.lang.Runnable,
               fourth as BuildInfoProvider
            )
         }

         8 -> {
            ScreenshotUtils.a(
               first as View,
               second as Canvas,
               third as ILogger,
               fourth as CountDownLatch
            )
         }

         else -> {
            // Reached for any kind outside 0 to 8, so a mistyped kind ends up here and fails at
            // the first cast unless first is a ScreenshotRecorder.
            ScreenshotRecorder.b(
               first as ScreenshotRecorder,
               second as Window,
               third as Bitmap,
               fourth as View
            )
         }
      }
   }
}
