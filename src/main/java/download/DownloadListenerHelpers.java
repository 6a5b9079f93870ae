/*
 * Provides a listener dispatch helper whose body ignores all its arguments, so calling it has no
 * effect.
 */
package download;

import com.google.android.exoplayer2.offline.DownloadManager;

public abstract class DownloadListenerHelpers {
    public static void dispatchDownloadChanged(DownloadManager.Listener listener, DownloadManager downloadManager, boolean value) {
    }
}
