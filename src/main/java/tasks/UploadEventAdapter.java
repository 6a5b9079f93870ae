/*
 * Pairs two references with an int for either of two callbacks. As a critical section, it runs an
 * Uploader routine on a TransportContext with the int. As a ListenerSet event, it passes an
 * EventTime, a MediaItem and the int to an analytics collector routine for each listener.
 */
package tasks;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class UploadEventAdapter implements SynchronizationGuard.CriticalSection, ListenerSet.Event {
   /**
    * Only forwarded as the last argument in both uses, so its meaning comes from the receiving
    * routine.
    */
   public final int attempt;
   public final Object uploader;
   public final Object value;

   public UploadEventAdapter(Object uploader, Object value, int attempt) {
      this.uploader = uploader;
      this.value = value;
      this.attempt = attempt;
   }

   @Override
   public final Object execute() {
      return Uploader.h((Uploader)this.uploader, (TransportContext)this.value, this.attempt);
   }

   @Override
   public final void invoke(Object object) {
      DefaultAnalyticsCollector.s((AnalyticsListener.EventTime)this.uploader, (MediaItem)this.value, this.attempt, (AnalyticsListener)object);
   }
}
