/*
 * Carries two references and a long for either of two callbacks. As a datatransport critical
 * section, it runs an Uploader routine with a TransportContext and the long. As an ExoPlayer
 * listener event, it passes an EventTime, an untyped value and the long to an analytics collector
 * routine, once per listener.
 */
package tasks;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventAdapter implements SynchronizationGuard.CriticalSection, ListenerSet.Event {
   public final Object context;
   /**
    * Holds an Uploader for execute and an EventTime for invoke.
    */
   public final Object owner;
   public final long timestamp;

   public AnalyticsEventAdapter(Object owner, Object context, long ts) {
      this.owner = owner;
      this.context = context;
      this.timestamp = ts;
   }

   @Override
   public final Object execute() {
      return Uploader.f((Uploader)this.owner, (TransportContext)this.context, this.timestamp);
   }

   @Override
   public final void invoke(Object object) {
      // context is passed without a cast, so the receiving routine alone decides its type.
      DefaultAnalyticsCollector.h0(
         (AnalyticsListener.EventTime)this.owner, this.context, this.timestamp, (AnalyticsListener)object
      );
   }
}
