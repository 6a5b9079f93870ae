/*
 * Base Application that builds the root dependency component through a component manager and fills
 * the application's injected fields once, before the platform's onCreate continues. The supplier
 * creates the root component with this application as its context module. hiltInternalInject casts
 * that component to OctopusApp_GeneratedInjector and passes itself in as an OctopusApp.
 */
package com.zentero.player;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OctopusApp extends Application implements GeneratedComponentManager {
   private boolean injected;

   /**
    * The supplier runs only when the manager first needs the component, so the builder receives a
    * fully constructed application.
    */
   private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public final Object get() {
         return DaggerOctopusApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(new ApplicationContextModule(Hilt_OctopusApp.this))
            .build();
      }
   });

   public Hilt_OctopusApp() {
      this.injected = false;
   }

   public final ApplicationComponentManager componentManager() {
      return this.componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   public void hiltInternalInject() {
      // The flag turns repeated calls into no-ops, so each instance is injected at most once.
      if (!this.injected) {
         this.injected = true;
         ((OctopusApp_GeneratedInjector)this.generatedComponent())
            .injectOctopusApp(UnsafeCasts.<OctopusApp>unsafeCast((Object)this));
      }
   }

   @Override
   public void onCreate() {
      // Injection comes before super.onCreate, so a subclass onCreate finds its fields set as soon
      // as its own super call returns.
      this.hiltInternalInject();
      super.onCreate();
   }
}
