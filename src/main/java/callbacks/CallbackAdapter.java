/*
 * Adapts one stored object to sixteen callback interfaces from AndroidX, Material, datatransport,
 * ExoPlayer, Firebase, Gson and Sentry. Each call is forwarded to a static routine that takes the
 * stored object, cast to the type that routine needs, plus the callback's own arguments. Methods
 * with a single target ignore taskId. The methods whose interface serves several callers switch on
 * it. Every switch sends unlisted ids to its default branch, so a wrong id reaches the default
 * target and only fails if that target's cast does not fit the stored object.
 */
package callbacks;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.SpecialEffectsController;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.zentero.player.OctopusApp;
import com.zentero.player.presentation.maintenance.MaintenanceFragment;
import com.zentero.player.presentation.permission.PermissionFragment;

import io.sentry.ILogger;
import io.sentry.IScope;
import io.sentry.PropagationContext;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.android.replay.capture.BufferCaptureStrategy;
import io.sentry.android.replay.capture.SessionCaptureStrategy;
import io.sentry.util.HintUtils;
import io.sentry.util.TracingUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

// Shared callback holder; taskId selects the target where one interface serves several callers.
public final class CallbackAdapter
   implements InputConnectionCompat.OnCommitContentListener,
      CancellationSignal.OnCancelListener,
      SynchronizationGuard.CriticalSection,
      BinarySearchSeeker.SeekTimestampConverter,
      VideoFrameReleaseHelper.DisplayHelper.Listener,
      AccessibilityViewCommand,
      CanvasCompat.CanvasOperation,
      Deferred.DeferredHandler,
      Continuation,
      Transformer,
      ObjectConstructor,
      ScopeCallback,
      TabLayoutMediator.TabConfigurationStrategy,
      ActivityResultCallback,
      HintUtils.SentryHintFallback,
      Scope.IWithPropagationContext {
   /**
    * Fixed at construction, so an instance always takes the same branch in each switching method.
    * Its meaning depends on which method is called: 2 selects the store clean-up in execute, while
    * 17 selects app scope configuration in run.
    */
   public final int taskId;
   /**
    * Its runtime type must match the cast used by whichever method will be invoked. For example,
    * it must be an EventStore when taskId is 2 and execute runs, and a Class when taskId is 15 and
    * construct runs.
    */
   public final Object task;

   public CallbackAdapter(Object task, int taskId) {
      this.taskId = taskId;
      this.task = task;
   }

   @Override
   public final boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle opts) {
      // The stored object is the View receiving committed content. The routine's boolean becomes
      // the listener's answer on whether the content was handled.
      return InputConnectionCompat.a((View)this.task, contentInfo, flags, opts);
   }

   @Override
   public final void accept(PropagationContext propagationContext) {
      TracingUtils.c((IScope)this.task, propagationContext);
   }

   @Override
   public final Object apply(Object object) {
      // The incoming object is cast to SessionEvent, so this transformer only accepts session
      // events.
      return EventGDTLogger.a((EventGDTLogger)this.task, (SessionEvent)object);
   }

   @Override
   public final void onConfigureTab(TabLayout.Tab tab, int position) {
      // The tab and its position are forwarded so the fragment can label or configure each tab as
      // the mediator creates it.
      MaintenanceFragment.configureTab((MaintenanceFragment)this.task, tab, position);
   }

   @Override
   public final void onDefaultDisplayChanged(Display display) {
      VideoFrameReleaseHelper.a((VideoFrameReleaseHelper)this.task, display);
   }

   @Override
   public final Object construct() {
      int taskId = this.taskId;
      Object task = this.task;
      // Id 15 builds the instance from a Class. Any other id, such as 14 or 16, treats the stored
      // object as a Constructor instead.
      switch (taskId) {
         case 15:
            return ConstructorConstructor.k((Class)task);
         default:
            return ConstructorConstructor.t((Constructor)task);
      }
   }

   @Override
   public final void run(Canvas canvas) {
      MaskableFrameLayout.a((MaskableFrameLayout)this.task, canvas);
   }

   @Override
   public final Object execute() {
      int taskId = this.taskId;
      Object task = this.task;
      // Ids 2, 3 and 4 select store clean-up, an uploader step and loading client metrics. Every
      // other id, including 0, runs the work initializer routine.
      switch (taskId) {
         case 2:
            return ((EventStore)task).cleanUp();
         case 3:
            return Uploader.i((Uploader)task);
         case 4:
            return ((ClientHealthMetricsStore)task).loadClientMetrics();
         default:
            return WorkInitializer.a((WorkInitializer)task);
      }
   }

   @Override
   public final void handle(Provider provider) {
      int taskId = this.taskId;
      Object task = this.task;
      // Id 10 resolves the native component proxy. Any other id passes the stored remote-config
      // listener and the provider to the remote-config proxy routine.
      switch (taskId) {
         case 10:
            CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy)task, provider);
            return;
         default:
            RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener)task, provider);
      }
   }

   @Override
   public final void onActivityResult(Object object) {
      // The raw callback receives its result as Object. It is cast to Map because a
      // multiple-permission request reports one entry per permission.
      PermissionFragment.handlePermissionResult((PermissionFragment)this.task, (Map)object);
   }

   @Override
   public final void onCancel() {
      // No arguments come from the signal, so the stored operation alone decides what cancellation
      // does.
      SpecialEffectsController.Operation.a((SpecialEffectsController.Operation)this.task);
   }

   @Override
   public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
      // The routine's boolean is returned as the accessibility command's success flag.
      return BottomSheetDragHandleView.a((BottomSheetDragHandleView)this.task, view, commandArguments);
   }

   @Override
   public final void run(IScope iScope) {
      int taskId = this.taskId;
      Object task = this.task;
      // Id 17 configures the app's Sentry scope, 20 the gesture listener's, and 21 the buffer
      // replay strategy's. Any other id hands the scope to the session replay strategy.
      switch (taskId) {
         case 17:
            OctopusApp.configureScope((OctopusApp)task, iScope);
            return;
         case 20:
            SentryGestureListener.d((SentryGestureListener)task, iScope);
            return;
         case 21:
            BufferCaptureStrategy.b((BufferCaptureStrategy)task, iScope);
            return;
         default:
            SessionCaptureStrategy.c((SessionCaptureStrategy)task, iScope);
      }
   }

   @Override
   public final Object then(Task task) {
      int taskId = this.taskId;
      Object task2 = this.task;
      // Id 12 lets the session reporting coordinator continue from the finished task. Any other id
      // passes a CountDownLatch and the task to the shared utility continuation.
      switch (taskId) {
         case 12:
            return SessionReportingCoordinator.a((SessionReportingCoordinator)task2, task);
         default:
            return Utils.c((CountDownLatch)task2, task);
      }
   }

   @Override
   public final long timeUsToTargetTime(long timeUs) {
      // Seek targets are converted from microseconds to FLAC sample numbers, so the binary search
      // works in samples.
      return ((FlacStreamMetadata)this.task).getSampleNumber(timeUs);
   }

   @Override
   public final void accept(Object object, Class clazz) {
      int taskId = this.taskId;
      Object task = this.task;
      // Id 23 delegates to a nullable consumer. Any other id treats the stored object as an
      // ILogger for the fallback path.
      switch (taskId) {
         case 23:
            HintUtils.c((HintUtils.SentryNullableConsumer)task, object, clazz);
            return;
         default:
            HintUtils.b((ILogger)task, object, clazz);
      }
   }
}
