/*
 * Supplies an OkHttpClient that ServiceModule builds from an Interceptor. get pulls the
 * interceptor from its provider on each call and passes it on. A null client from the module ends
 * in a NullPointerException.
 */
package com.zentero.player.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ServiceModule_GetHttpClientFactory implements Provider<OkHttpClient> {
  private final Provider<Interceptor> interceptorProvider;

  public ServiceModule_GetHttpClientFactory(Provider<Interceptor> interceptorProvider) {
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is cached here, so each get reaches both the interceptor provider and the module
    // again.
    return getHttpClient(interceptorProvider.get());
  }

  public static OkHttpClient getHttpClient(Interceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.getHttpClient(interceptor));
  }
}
