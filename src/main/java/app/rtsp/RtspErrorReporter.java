/*
 * Accepts RTSP failures with their listener, or with a list of listeners, and discards them, so
 * reporting through here reaches no listener.
 */
package app.rtsp;

import com.google.android.exoplayer2.source.rtsp.RtspMessageChannel;

import java.util.List;

public abstract class RtspErrorReporter {
    // Intentionally does nothing.
    public static void reportFailure(RtspMessageChannel.MessageListener listener, Exception rtspException) {
    }

    // Intentionally does nothing.
    public static void reportFailureWithList(RtspMessageChannel.MessageListener listener,
            List listeners,
            Exception rtspException) {
    }
}
