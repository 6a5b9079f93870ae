/*
 * Static helpers that each set one option on a JobInfo.Builder, mutating the builder passed in and
 * returning nothing.
 */
package jobs;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public abstract class JobInfoBuilders {
   public static void markImportantWhileForeground(JobInfo.Builder builder) {
      builder.setImportantWhileForeground(true);
   }

   public static void requireNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
      builder.setRequiredNetwork(networkRequest);
   }
}
