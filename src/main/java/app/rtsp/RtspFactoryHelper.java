package app.rtsp;

import com.google.android.exoplayer2.source.rtsp.RtpDataChannel;

/**
 * Callers of createFactory must check for null before using the result.
 */
public abstract class RtspFactoryHelper {
    // Always returns null; the given factory is not used.
    public static RtpDataChannel.Factory createFactory(RtpDataChannel.Factory delegateFactory) {
        return null;
    }
}
