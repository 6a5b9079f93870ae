/*
 * Gives two fixed helpers: WAL is reported off for any database, and the exec variant throws
 * UnsupportedOperationException for any input.
 */
package app.sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {
    @JvmStatic
    fun isWalEnabled(db: SupportSQLiteDatabase): Boolean = false
    @JvmStatic
    fun execUnsupported(db: SupportSQLiteDatabase, sql: String, bindArgs: Array<Any?>) {
        throw UnsupportedOperationException()
    }
}
