/*
 * Gives the reboot-schedule receiver its dependencies the first time a broadcast reaches
 * onReceive, through the context's component cast to RebootScheduleReceiver_GeneratedInjector.
 */
package com.zentero.player.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RebootScheduleReceiver extends BroadcastReceiver {
  /**
   * Volatile so a thread that skips the lock still sees a true written under the lock by another
   * thread.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_RebootScheduleReceiver() {
    super();
    onReceiveBytecodeInjectionMarker = false;
  }

  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((RebootScheduleReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(
                  context)).injectRebootScheduleReceiver(UnsafeCasts.unsafeCast(this));
          // Marked only after a successful call; a thrown exception leaves it false so injection
          // is retried on the next broadcast.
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
