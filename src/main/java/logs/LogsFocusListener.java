/*
 * Forwards focus changes on a view to a static LogsFragment routine, which receives the stored
 * binding and fragment along with the view and its new focus state.
 */
package logs;

import android.view.View;

import com.zentero.player.databinding.FragmentLogsBinding;
import com.zentero.player.presentation.maintenance.log.LogsFragment;

public final class LogsFocusListener implements View.OnFocusChangeListener {
   public final FragmentLogsBinding binding;
   public final LogsFragment fragment;

   public LogsFocusListener(LogsFragment fragment, FragmentLogsBinding binding) {
      this.binding = binding;
      this.fragment = fragment;
   }

   @Override
   public final void onFocusChange(View view, boolean focused) {
      // The binding comes before the fragment here, the reverse of the constructor's order.
      LogsFragment.updateWebViewBackground(this.binding, this.fragment, view, focused);
   }
}
