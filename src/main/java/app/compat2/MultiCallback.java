/*
 * Lets one class serve as several single-method callback interfaces from ExoPlayer, Gson, Sentry
 * and the splash screen library, so one object type can be handed to each. Methods without a
 * switch ignore kind and always forward to one fixed static target. construct, fromBundle and run
 * use the kind fixed at construction to choose which static method to forward to. Because kind is
 * final, an instance's target never changes after it is created.
 */
package app.compat2;

import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.zentero.player.OctopusApp;
import com.zentero.player.presentation.StartActivity;

import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.replay.capture.SessionCaptureStrategy;
import io.sentry.util.HintUtils;
import io.sentry.util.TracingUtils;

public final class MultiCallback implements
Bundleable.Creator,
ObjectConstructor,
Sentry.OptionsConfiguration<SentryAndroidOptions>,
SentryOptions.BeforeSendCallback,
SplashScreen.KeepOnScreenCondition,
ScopeCallback,
HintUtils.SentryHintFallback, HintUtils.SentryConsumer
{

   // Selects which target the switching callbacks forward to.
   public final int kind;

   public MultiCallback(final int kind)
   {
      this.kind = kind;
   }

   @Override
   public void configure(final SentryAndroidOptions options)
   {
      // The options object is handed to the app's static Sentry setup method, and this class reads
      // nothing from it.
      OctopusApp.configureSentry(options);
   }
   
   @Override
   public void accept(final Object hint)
   {
      HintUtils.d(hint);
   }
   
   @Override
   public void accept(final Object hint, final Class toExclude)
   {
      HintUtils.a(hint, toExclude);
   }
   
   @Override
   public boolean shouldKeepOnScreen()
   {
      return StartActivity.isSplashScreenKept();
   }

   @Override
   public Object construct()
   {
      // Kinds 0 to 5 each map to their own ConstructorConstructor factory method. Any other value,
      // negative ones included, takes the default branch, so kind 7 yields
      // ConstructorConstructor.r().
      return switch(kind)
      {
         default -> ConstructorConstructor.r();
         case 0 ->
            (ConstructorConstructor.i());
         case 1 ->
            (ConstructorConstructor.u());
         case 2 ->
            (ConstructorConstructor.b());
         case 3 ->
            (ConstructorConstructor.c());
         case 4 ->
            (ConstructorConstructor.p());
         case 5 ->
            (ConstructorConstructor.j());
      };
   }
   
   @Override
   public Bundleable fromBundle(final Bundle bundle)
   {
      // Only kinds 0 to 2 choose a specific track selection type. Every other kind, including 3 to
      // 5, which construct() handles separately, restores plain TrackSelectionParameters from the
      // bundle.
      return switch(kind)
      {
         default -> (TrackSelectionParameters.fromBundle(bundle));
         case 0 ->
            (DefaultTrackSelector.Parameters.a(bundle));
         case 1 ->
            (DefaultTrackSelector.SelectionOverride.a(bundle));
         case 2 ->
            (TrackSelectionOverride.a(bundle));
      };
   }
   
   @Override
   public void run(final IScope scope)
   {
      // Only kind 10 reaches SessionCaptureStrategy. Every other kind, including those used by
      // construct() and fromBundle(), goes to TracingUtils.
      switch(kind)
      {
         default ->
            TracingUtils.a(scope);
         case 10 ->
            SessionCaptureStrategy.d(scope);
      }
   }
}
