/*
 * A Runnable that applies one of two static ContentLoadingProgressBar routines to the stored bar.
 * The routine is chosen by taskId.
 */
package progress;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarTask implements Runnable {
   public final ContentLoadingProgressBar progressBar;
   public final int taskId;

   public ProgressBarTask(ContentLoadingProgressBar progressBar, int taskId) {
      this.taskId = taskId;
      this.progressBar = progressBar;
   }

   @Override
   public final void run() {
      int taskId = this.taskId;
      ContentLoadingProgressBar progressBar = this.progressBar;
      // 0 runs the first routine. Any other id runs the second, so only 0 differs from the
      // default.
      switch (taskId) {
         case 0:
            ContentLoadingProgressBar.a(progressBar);
            return;
         default:
            ContentLoadingProgressBar.b(progressBar);
      }
   }
}
