package download;

import java.util.concurrent.Executor;

/**
 * Tasks run synchronously, so any exception a task throws propagates out of execute.
 */
public final class DirectExecutor implements Executor {
    public final int kind;

    public DirectExecutor(int kind) {
        this.kind = kind;
    }

    // Runs the task on the calling thread.
    @Override
    public final void execute(Runnable runnable) {
        int kind = this.kind;
        runnable.run();
    }
}
