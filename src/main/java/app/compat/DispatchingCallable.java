/*
 * Wraps a target object and an integer selector so that call() runs one of three fixed static
 * operations on that target. The type field chooses the operation and the target is cast to the
 * class that operation expects.
 */
package app.compat;

import androidx.work.impl.utils.IdGenerator;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class DispatchingCallable implements Callable {

    /**
     * Set once in the constructor; 0 and 1 pick the heartbeat operations and any other value picks
     * the id operation.
     */
    public final int type;
    public final Object target;

    public DispatchingCallable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    // Runs the task selected by type on the target object.
    @Override
    public final Object call() throws IOException, JSONException {
        int type = this.type;
        Object target = this.target;
        // A target of the wrong class for its type throws ClassCastException here when call()
        // runs.
        switch (type) {
            case 0:
                return DefaultHeartBeatController.b((DefaultHeartBeatController) target);
            case 1:
                return DefaultHeartBeatController.a((DefaultHeartBeatController) target);
            // Any value other than 0 or 1, for example 2 or -1, reaches this branch.
            default:
                return IdGenerator.b((IdGenerator) target);
        }
    }
}
