/*
 * A Runnable that performs one of two static ConfigurationFragment actions on the stored fragment,
 * selected by taskId.
 */
package configuration;

import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment;

// taskId selects which fragment action runs.
public final class ConfigurationTask implements Runnable {
   public final ConfigurationFragment fragment;
   public final int taskId;

   public ConfigurationTask(ConfigurationFragment fragment, int taskId) {
      this.taskId = taskId;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      int taskId = this.taskId;
      ConfigurationFragment fragment = this.fragment;
      // 0 requests resource focus. Any other id, even a mistaken one, restarts after saving.
      switch (taskId) {
         case 0:
            ConfigurationFragment.requestResourceFocus(fragment);
            return;
         default:
            ConfigurationFragment.restartAfterSave(fragment);
            return;
      }
   }
}
