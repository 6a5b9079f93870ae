/*
 * Declares the Room database over six entity tables at schema version 13, registers the JSON type
 * converters those entities need and exposes a single DAO.
 */
package com.zentero.player.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ScenesItemEntity

@Database(
    entities = [ScenesItemEntity::class, FolderEntity::class, FolderItemEntity::class, LocalMedia::class,
        LayoutEntity::class, AnalyticEventEntity::class],
    exportSchema = false,
    version = 13
)
@TypeConverters(
    ScheduleConverter::class, Converters::class,
    AnalyticEventConverters::class, SceneScheduleConverter::class
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun programsDao() : ProgramsDao

    companion object {
        /**
         * Moves version 12 files to 13 by adding a nullable loopCount column to scenes, so
         * existing rows read NULL and no data is copied; Room runs it only when it is passed to
         * the database builder.
         */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE scenes ADD COLUMN loopCount INTEGER DEFAULT NULL"
                )
            }
        }

    }
}
