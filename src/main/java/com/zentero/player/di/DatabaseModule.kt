/*
 * Provides one Room database for the app, stored under the name "programs", and hands out a
 * ProgramsDao taken from it.
 */
package com.zentero.player.di

import android.content.Context
import androidx.room.Room
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.db.ProgramsDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideRoomDatabase(
        @ApplicationContext context: Context
    ): AppDatabase = Room.databaseBuilder(
        context,
        AppDatabase::class.java,
        "programs"
    )
        .addMigrations(AppDatabase.MIGRATION_12_13)
        .fallbackToDestructiveMigrationFrom(1,2,3,4,5,6,7,8,9,10,11)
        .build()

    /**
     * This provider is unscoped, but every DAO comes from the same singleton database.
     */
    @Provides
    fun provideProgramsDao(
        appDatabase: AppDatabase
    ): ProgramsDao = appDatabase.programsDao()
}
