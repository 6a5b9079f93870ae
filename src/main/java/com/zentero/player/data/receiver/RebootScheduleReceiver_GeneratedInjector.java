/*
 * Component contract the reboot receiver's base class calls to set a RebootScheduleReceiver's
 * dependencies.
 */
package com.zentero.player.data.receiver;

public interface RebootScheduleReceiver_GeneratedInjector {
  void injectRebootScheduleReceiver(RebootScheduleReceiver rebootScheduleReceiver);
}
