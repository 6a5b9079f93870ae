/*
 * Injects the download-complete receiver's dependencies on its first onReceive by casting the
 * context's component to DownloadCompleteReceiver_GeneratedInjector. A volatile flag guarded by a
 * lock makes that happen once per receiver instance.
 */
package com.zentero.player.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadCompleteReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_DownloadCompleteReceiver() {
    super();
    onReceiveBytecodeInjectionMarker = false;
  }

  public void inject(Context context) {
    // Unlocked fast path once injected; the repeat check inside the lock stops two threads that
    // both read false from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((DownloadCompleteReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(
                  context)).injectDownloadCompleteReceiver(UnsafeCasts.unsafeCast(this));
          // Set only after the injection call returns, so if it throws the flag stays false and
          // the next onReceive tries again.
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
