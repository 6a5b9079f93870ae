/*
 * Injects LiftAndLearnActivity's dependencies through Hilt once the activity's context becomes
 * available, and supplies a Hilt-aware default ViewModel factory. One ActivityComponentManager is
 * created lazily under a lock and shared by generatedComponent and inject. inject casts that
 * component to LiftAndLearnActivity_GeneratedInjector and this object to LiftAndLearnActivity, so
 * the running instance must be a LiftAndLearnActivity.
 */
package com.braveria.liftandlearn;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LiftAndLearnActivity extends AppCompatActivity implements GeneratedComponentManager {
  /**
   * Volatile so the unlocked first read in componentManager sees a fully built manager published
   * by another thread.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  /** Creates a new instance of the {@code Hilt_LiftAndLearnActivity}. */
  public Hilt_LiftAndLearnActivity() {
    // Registered in the constructor so the listener is in place before the framework reports the
    // context during onCreate.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(@NonNull Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again inside the lock so two racing threads still create only one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link ActivityComponentManager} used by this class.
   *
   * <p>This method can be overridden to create custom component managers.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt can build ViewModels, with the wrapped factory kept as the
    // base.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Set before injecting so any later or re-entrant call returns without injecting again.
      injected = true;
      ((LiftAndLearnActivity_GeneratedInjector) this.generatedComponent()).injectLiftAndLearnActivity(UnsafeCasts.<LiftAndLearnActivity>unsafeCast(this));
    }
  }
}
