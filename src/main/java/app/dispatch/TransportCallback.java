/*
 * Holds three untyped references and forwards each of three unrelated callbacks (a datatransport
 * critical section, a splash-image transfer callback and a Sentry scope transaction callback) to a
 * static routine, casting the references to the types that routine expects. The field names fit
 * only the datatransport use. Under the other two interfaces the same fields carry a gesture
 * listener, scope and transaction, or a splash strategy, intent builder and runnable.
 */
package app.dispatch;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.androidbrowserhelper.trusted.splashscreens.PwaWrapperSplashScreenStrategy;
import com.google.androidbrowserhelper.trusted.splashscreens.SplashImageTransferTask;

import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.android.core.internal.gestures.SentryGestureListener;

public final class TransportCallback
   implements SynchronizationGuard.CriticalSection, SplashImageTransferTask.Callback, Scope.IWithTransaction {
   public final Object context;
   public final Object event;
   public final Object scheduler;

   /**
    * Parameters arrive as scheduler, context, event, which is not the declaration order of the
    * fields. Callers must pass them in this order to match the casts below.
    */
   public TransportCallback(Object scheduler, Object context, Object event) {
      this.scheduler = scheduler;
      this.context = context;
      this.event = event;
   }

   @Override
   public final void accept(ITransaction iTransaction) {
      // The transaction the scope hands in goes last, after the three stored references.
      SentryGestureListener.a(
         (SentryGestureListener)this.scheduler, (IScope)this.context, (ITransaction)this.event, iTransaction
      );
   }

   @Override
   public final Object execute() {
      // The routine's result is returned unchanged as the critical section's result.
      return DefaultScheduler.b((DefaultScheduler)this.scheduler, (TransportContext)this.context, (EventInternal)this.event);
   }

   @Override
   public final void onFinished(boolean output) {
      // The splash transfer's boolean outcome is passed through as the last argument.
      PwaWrapperSplashScreenStrategy.a(
         (PwaWrapperSplashScreenStrategy)this.scheduler, (TrustedWebActivityIntentBuilder)this.context, (Runnable)this.event, output
      );
   }
}
