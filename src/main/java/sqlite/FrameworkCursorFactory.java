/*
 * Lets SQLiteDatabase build cursors through one of two FrameworkSQLiteDatabase callbacks. Each
 * callback gets the stored target plus the database, driver, edit table and query that the
 * framework supplies. The target's type depends on kind: a SupportSQLiteQuery for kind 0, and a
 * four-argument Kotlin function for any other kind.
 */
package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import kotlin.jvm.functions.Function4;

public final class FrameworkCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Held as Object and cast only in newCursor, so a target of the wrong type fails when a cursor
     * is created, not at construction.
     */
    public final Object target;
    // Selects which cursor callback this instance forwards to.
    public final int kind;

    public FrameworkCursorFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery) target, database, driver, editTable, query);
            default:
                return FrameworkSQLiteDatabase.b((Function4) target, database, driver, editTable, query);
        }
    }
}
