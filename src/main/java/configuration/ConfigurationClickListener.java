/*
 * Routes a view click to one of two static ConfigurationFragment handlers, passing the fragment,
 * its view binding and the clicked view.
 */
package configuration;

import android.view.View;

import com.zentero.player.databinding.FragmentConfigurationBinding;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment;

// taskId selects which click handler of the fragment runs.
public final class ConfigurationClickListener implements View.OnClickListener {
   public final FragmentConfigurationBinding binding;
   public final ConfigurationFragment fragment;
   public final int taskId;

   /**
    * Parameters arrive as fragment, binding, taskId. All three fields are final, so a listener
    * keeps one handler.
    */
   public ConfigurationClickListener(ConfigurationFragment fragment, FragmentConfigurationBinding binding, int taskId) {
      this.taskId = taskId;
      this.fragment = fragment;
      this.binding = binding;
   }

   @Override
   public final void onClick(View view) {
      int taskId = this.taskId;
      FragmentConfigurationBinding binding = this.binding;
      ConfigurationFragment fragment = this.fragment;
      // Only 0 runs the MQTT test. 1 and every other value fall through to saving the
      // configuration.
      switch (taskId) {
         case 0:
            ConfigurationFragment.onMqttTestClick(fragment, binding, view);
            return;
         default:
            ConfigurationFragment.onSaveConfigurationClick(fragment, binding, view);
      }
   }
}
