/*
 * Adapts one of three Utils callbacks to the Tasks Continuation interface. The stored
 * TaskCompletionSource is passed to the chosen callback together with the finished task.
 */
package crashlytics;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class TaskContinuation implements Continuation {
    // Selects which continuation this instance runs.
    public final int kind;
    public final TaskCompletionSource completionSource;

    public TaskContinuation(TaskCompletionSource completionSource, int kind) {
        this.kind = kind;
        this.completionSource = completionSource;
    }

    @Override
    public final Object then(Task task) {
        int kind = this.kind;
        TaskCompletionSource completionSource = this.completionSource;
        // Any kind other than 0 or 1, including negative values, falls through to Utils.b, so an
        // unexpected kind never throws here.
        switch (kind) {
            case 0:
                // Whatever Utils returns becomes the continuation's result unchanged.
                return Utils.a(completionSource, task);
            case 1:
                return Utils.d(completionSource, task);
            default:
                return Utils.b(completionSource, task);
        }
    }
}
