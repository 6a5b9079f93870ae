/*
 * Advances a DownloadCursor by one row through moveToPosition and returns whether that move
 * succeeded.
 */
package download;

import com.google.android.exoplayer2.offline.DownloadCursor;

public abstract class DownloadCursorHelpers {
    public static boolean moveToNext(DownloadCursor downloadCursor) {
        return downloadCursor.moveToPosition(downloadCursor.getPosition() + 1);
    }
}
