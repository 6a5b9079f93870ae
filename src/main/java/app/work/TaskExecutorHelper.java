/*
 * Static helper that hands a Runnable to the serial executor of a WorkManager TaskExecutor.
 */
package app.work;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class TaskExecutorHelper
{
	public static void executeSerially(final TaskExecutor self, final Runnable runnable)
	{
		self.getSerialTaskExecutor().execute(runnable);
	}
}
