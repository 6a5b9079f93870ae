/*
 * Sets a RebootScheduleReceiver's api field from a static method; instances also hold an
 * OctopusApi provider.
 */
package com.zentero.player.data.receiver;

import com.zentero.player.data.api.OctopusApi;

import javax.inject.Provider;

public final class RebootScheduleReceiver_MembersInjector {
  private final Provider<OctopusApi> apiProvider;

  public RebootScheduleReceiver_MembersInjector(Provider<OctopusApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  /**
   * Plain field write with no null check, so the receiver's api field must be reachable from this
   * package.
   */
  public static void injectApi(RebootScheduleReceiver instance, OctopusApi api) {
    instance.api = api;
  }
}
