/*
 * Implements two stateless callbacks: handle passes a provider on to OptionalProvider.b, and
 * processRegistrar returns whatever list the registrar's getComponents gives.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.List;

public final class b_2 implements Deferred.DeferredHandler, ComponentRegistrarProcessor {
   @Override
   public final void handle(Provider provider) {
      OptionalProvider.b(provider);
   }

   @Override
   public final List processRegistrar(ComponentRegistrar registrar) {
      return registrar.getComponents();
   }
}
