/*
 * A critical section that runs one of two Uploader routines on the stored TransportContext, picked
 * by taskId, and returns that routine's result to the caller of execute.
 */
package tasks;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploaderTask implements SynchronizationGuard.CriticalSection {
   public final TransportContext context;
   public final int taskId;
   public final Uploader uploader;

   public UploaderTask(Uploader uploader, TransportContext context, int taskId) {
      this.taskId = taskId;
      this.uploader = uploader;
      this.context = context;
   }

   @Override
   public final Object execute() {
      int taskId = this.taskId;
      TransportContext context = this.context;
      Uploader uploader = this.uploader;
      // 0 picks the first routine. Every other id picks the second.
      switch (taskId) {
         case 0:
            return Uploader.b(uploader, context);
         default:
            return Uploader.d(uploader, context);
      }
   }
}
