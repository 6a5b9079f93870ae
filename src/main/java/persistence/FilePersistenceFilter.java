/*
 * Turns one of two CrashlyticsReportPersistence name checks into a FilenameFilter, so a directory
 * listing keeps only the files that the chosen check accepts.
 */
package persistence;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class FilePersistenceFilter implements FilenameFilter {
    // Selects which file name check this instance applies.
    public final int kind;

    public FilePersistenceFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file, String name) {
        int kind = this.kind;
        // Kind 0 applies b, and any other kind, including negatives, applies d.
        switch (kind) {
            case 0:
                return CrashlyticsReportPersistence.b(file, name);
            default:
                return CrashlyticsReportPersistence.d(file, name);
        }
    }
}
