/*
 * Supplies the Interceptor that ServiceModule builds; the factory takes no inputs and keeps no
 * state.
 */
package com.zentero.player.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ServiceModule_GetInterceptorFactory implements Provider<Interceptor> {
  @Override
  public Interceptor get() {
    return getInterceptor();
  }

  public static Interceptor getInterceptor() {
    // A null interceptor from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.getInterceptor());
  }
}
