/*
 * Packs four unrelated orderings into one raw Comparator, selected by kind at construction:
 * slow-motion segments, base URLs, and two orderings of crash report files. Both arguments are
 * cast to the type of the chosen case, so one instance may only compare values of that type.
 */
package sort;

import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    // Selects which comparison this instance performs.
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        // Kind 2 and any kind outside 0 to 2 both compare File objects, but through different
        // methods, c and a respectively.
        switch (kind) {
            case 0:
                return SlowMotionData.Segment.a((SlowMotionData.Segment) first, (SlowMotionData.Segment) second);
            case 1:
                return BaseUrlExclusionList.a((BaseUrl) first, (BaseUrl) second);
            case 2:
                return CrashlyticsReportPersistence.c((File) first, (File) second);
            default:
                return CrashlyticsReportPersistence.a((File) first, (File) second);
        }
    }
}
