/*
 * Supplies IddaaAuthApi from an OkHttpClient. get obtains the client from its provider and hands
 * it to the module, and the static method does the same for a client the caller already holds. A
 * null result raises a NullPointerException.
 */
package com.zentero.player.di;

import com.zentero.player.data.api.IddaaAuthApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideIddaaAuthApiFactory implements Provider<IddaaAuthApi> {
  private final Provider<OkHttpClient> clientProvider;

  public ServiceModule_ProvideIddaaAuthApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public IddaaAuthApi get() {
    // The client is requested anew on each get; sharing one client depends on how that provider is
    // scoped.
    return provideIddaaAuthApi(clientProvider.get());
  }

  public static IddaaAuthApi provideIddaaAuthApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideIddaaAuthApi(client));
  }
}
