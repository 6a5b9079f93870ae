/*
 * Adapts one pair of references to nine callback interfaces from datatransport, ExoPlayer,
 * AndroidX and Sentry. Each call is forwarded to a static routine with the references cast to that
 * routine's types. Only create, execute and invoke(Object) switch on taskId. The other methods
 * each serve one caller and ignore it. An id's meaning depends on the method: 0 selects an execute
 * branch but is unlisted in invoke.
 */
package tasks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.zentero.player.presentation.MainActivity;

import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.PropagationContext;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.SentryOptions;
import io.sentry.android.core.AnrV2Integration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.cache.AndroidEnvelopeCache;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.util.HintUtils;
import io.sentry.util.TracingUtils;

import java.util.List;
import java.util.Map;

// Shared callback holder; taskId selects the target where one interface serves several callers.
public final class EventDispatcher
   implements SynchronizationGuard.CriticalSection,
      ListenerSet.Event,
      ListenerSet.IterationFinishedEvent,
      DefaultTrackSelector.TrackInfo.Factory,
      OnApplyWindowInsetsListener,
      HintUtils.SentryConsumer,
      ScopeCallback,
      Scope.IWithTransaction,
      Scope.IWithPropagationContext {
   /**
    * Holds the object each target treats as its owner. Depending on the interface used, this is a
    * SentryGestureListener, track selector Parameters, Uploader, EventTime, insets controller,
    * SentryOptions, analytics collector or envelope cache.
    */
   public final Object listener;
   /**
    * Holds the per-event payload or companion object. For example, it is a Metadata when taskId is
    * 2 and invoke runs, or a Map when execute runs with any id other than 0.
    */
   public final Object state;
   public final int taskId;

   public EventDispatcher(Object listener, Object state, int taskId) {
      this.taskId = taskId;
      this.listener = listener;
      this.state = state;
   }

   @Override
   public final void accept(ITransaction iTransaction) {
      SentryGestureListener listener = (SentryGestureListener)this.listener;
      // The scope stored in state goes first and the listener last, unlike the field order.
      SentryGestureListener.b((IScope)this.state, iTransaction, listener);
   }

   @Override
   public final List create(int track, TrackGroup trackGroupId, int[] trackSelector) {
      int taskId = this.taskId;
      Object state = this.state;
      DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters)this.listener;
      // 13 treats state as a String for the selection routine. Any other id treats it as an int
      // array.
      switch (taskId) {
         case 13:
            return DefaultTrackSelector.d(parameters, (String)state, track, trackGroupId, trackSelector);
         default:
            return DefaultTrackSelector.c(parameters, (int[])state, track, trackGroupId, trackSelector);
      }
   }

   @Override
   public final Object execute() {
      int taskId = this.taskId;
      Object state = this.state;
      Uploader uploader = (Uploader)this.listener;
      // 0 passes state as an Iterable. Any other id passes it as a Map to a different uploader
      // routine.
      switch (taskId) {
         case 0:
            return Uploader.g(uploader, (Iterable)state);
         default:
            return Uploader.c(uploader, (Map)state);
      }
   }

   @Override
   public final void invoke(Object object) {
      int taskId = this.taskId;
      Object state = this.state;
      AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime)this.listener;
      // Listed ids pick the payload type: metadata, device info, media metadata, tracks, commands,
      // cues, playback parameters, a list and selection parameters. Any unlisted id falls to the
      // video size branch and casts state to VideoSize.
      switch (taskId) {
         case 2:
            DefaultAnalyticsCollector.z(eventTime, (Metadata)state, (AnalyticsListener)object);
            return;
         case 3:
            DefaultAnalyticsCollector.l(eventTime, (DeviceInfo)state, (AnalyticsListener)object);
            return;
         case 4:
            DefaultAnalyticsCollector.J(eventTime, (MediaMetadata)state, (AnalyticsListener)object);
            return;
         case 6:
            DefaultAnalyticsCollector.T(eventTime, (Tracks)state, (AnalyticsListener)object);
            return;
         case 7:
            DefaultAnalyticsCollector.N(eventTime, (Player.Commands)state, (AnalyticsListener)object);
            return;
         case 8:
            DefaultAnalyticsCollector.I(eventTime, (CueGroup)state, (AnalyticsListener)object);
            return;
         case 9:
            DefaultAnalyticsCollector.r(eventTime, (PlaybackParameters)state, (AnalyticsListener)object);
            return;
         case 10:
            DefaultAnalyticsCollector.q(eventTime, (List)state, (AnalyticsListener)object);
            return;
         case 11:
            DefaultAnalyticsCollector.f(eventTime, (TrackSelectionParameters)state, (AnalyticsListener)object);
            return;
         default:
            DefaultAnalyticsCollector.g(eventTime, (VideoSize)state, (AnalyticsListener)object);
      }
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
      // Returns whatever insets the activity routine produces, letting it consume or pass them on.
      return MainActivity.applyWindowInsets((WindowInsetsControllerCompat)this.listener, (MainActivity)this.state, view, windowInsetsCompat);
   }

   @Override
   public final void run(IScope iScope) {
      SentryGestureListener listener = (SentryGestureListener)this.listener;
      // The transaction is read from state and the listener passed last.
      SentryGestureListener.c(iScope, (ITransaction)this.state, listener);
   }

   @Override
   public final void accept(PropagationContext propagationContext) {
      // The options in listener and the scope in state are passed before the new propagation
      // context.
      TracingUtils.b((SentryOptions)this.listener, (IScope)this.state, propagationContext);
   }

   @Override
   public final void invoke(Object object, FlagSet flagSet) {
      // Runs after a listener iteration, with the FlagSet of events that fired forwarded to the
      // collector routine.
      DefaultAnalyticsCollector.b0((DefaultAnalyticsCollector)this.listener, (Player)this.state, (AnalyticsListener)object, flagSet);
   }

   @Override
   public final void accept(Object object) {
      // The consumed object is cast to an ANR hint, so the consumer only accepts those hints.
      AndroidEnvelopeCache.d((AndroidEnvelopeCache)this.listener, (SentryAndroidOptions)this.state, (AnrV2Integration.AnrV2Hint)object);
   }
}
