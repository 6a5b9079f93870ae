/*
 * A Runnable whose only state is an id. It runs one of twelve parameterless static actions
 * covering datatransport alarms, app run marking, playback and program state, the Lift and Learn
 * state holder, player cookie clearing and the Sentry NDK.
 */
package tasks;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.zentero.player.OctopusApp;
import com.zentero.player.common.PlaybackState;
import com.zentero.player.common.state.LiftAndLearnState;
import com.zentero.player.presentation.playlist.state.ProgramState;
import com.zentero.player.presentation.playlist.util.PlayerUtils;

import io.sentry.android.ndk.SentryNdk;

// taskId selects which static action runs.
public final class StartupTask implements Runnable {
   /**
    * Fixed at construction, so an instance runs the same action every time it is posted.
    */
   public final int taskId;

   public StartupTask(int taskId) {
      this.taskId = taskId;
   }

   @Override
   public final void run() {
      // Ids 0 to 10 each map to one action. 11 and any other value, including negatives, reach the
      // default, so an out-of-range id runs the Sentry NDK routine.
      switch (this.taskId) {
         case 0:
            AlarmManagerSchedulerBroadcastReceiver.a();
            return;
         case 1:
            OctopusApp.markStableRun();
            return;
         case 2:
            PlaybackState.resetFirstScene();
            return;
         case 3:
            LiftAndLearnState.runHideAllItemsAction16();
            return;
         case 4:
            LiftAndLearnState.runHideAllItemsAction17();
            return;
         case 5:
            LiftAndLearnState.runHideAllItemsAction19();
            return;
         case 6:
            LiftAndLearnState.runHideAllItemsAction20();
            return;
         case 7:
            LiftAndLearnState.runHandleNeedToBackAction0();
            return;
         case 8:
            LiftAndLearnState.runHandleNeedToBackAction1();
            return;
         case 9:
            ProgramState.triggerUiTransitionNoOp();
            return;
         case 10:
            PlayerUtils.clearCookiesAndStorage();
            return;
         default:
            SentryNdk.a();
      }
   }
}
