/*
 * Entry point the component uses to fill a LogsFragment's fields.
 */
package com.zentero.player.presentation.maintenance.log;

public interface LogsFragment_GeneratedInjector {
  void injectLogsFragment(LogsFragment logsFragment);
}
