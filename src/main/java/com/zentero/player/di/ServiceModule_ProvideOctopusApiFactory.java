/*
 * Supplies OctopusApi from an OkHttpClient. get fetches the client from its provider and passes it
 * to ServiceModule, and the static method accepts a client directly. A null result raises a
 * NullPointerException.
 */
package com.zentero.player.di;

import com.zentero.player.data.api.OctopusApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideOctopusApiFactory implements Provider<OctopusApi> {
  private final Provider<OkHttpClient> clientProvider;

  public ServiceModule_ProvideOctopusApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public OctopusApi get() {
    // No instance is kept, so every get asks the client provider and the module again.
    return provideOctopusApi(clientProvider.get());
  }

  public static OctopusApi provideOctopusApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideOctopusApi(client));
  }
}
