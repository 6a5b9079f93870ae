/*
 * Two constructors fill the same four fields for different callbacks. The first stores an
 * Uploader, an Iterable of events, a TransportContext and a long for execute. The second stores
 * two strings, a long and StaticSessionData for handle. Each callback casts the fields to its own
 * constructor's types, so an instance built one way fails its cast if invoked through the other
 * interface.
 */
package tasks;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class UploadSessionTask
   implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
   public final Object event;
   public final Object scheduler;
   public final long timestamp;
   public final Object uploader;

   public UploadSessionTask(Uploader uploader, Iterable event, TransportContext scheduler, long ts) {
      this.uploader = uploader;
      this.event = event;
      this.scheduler = scheduler;
      this.timestamp = ts;
   }

   /**
    * The strings land in fields named uploader and event, and the session data lands in scheduler.
    * handle reads them back in that order.
    */
   public UploadSessionTask(String uploader, String event, long ts, StaticSessionData scheduler) {
      this.uploader = uploader;
      this.event = event;
      this.timestamp = ts;
      this.scheduler = scheduler;
   }

   @Override
   public final Object execute() {
      return Uploader.e((Uploader)this.uploader, (Iterable)this.event, (TransportContext)this.scheduler, this.timestamp);
   }

   @Override
   public final void handle(Provider deferred) {
      CrashlyticsNativeComponentDeferredProxy.b(
         (String)this.uploader, (String)this.event, this.timestamp, (StaticSessionData)this.scheduler, deferred
      );
   }
}
