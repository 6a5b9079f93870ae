/*
 * Supplies ProgramsDao for dependency injection: get asks the AppDatabase provider for a database
 * and passes it to the module's provideProgramsDao. The static method lets code that already holds
 * a database skip the provider. A null from the module becomes a NullPointerException through
 * Dagger's Preconditions.
 */
package com.zentero.player.di;

import com.zentero.player.data.db.AppDatabase;
import com.zentero.player.data.db.ProgramsDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideProgramsDaoFactory implements Provider<ProgramsDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideProgramsDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ProgramsDao get() {
    // The database is fetched from its provider on every call; this class stores no result.
    return provideProgramsDao(appDatabaseProvider.get());
  }

  public static ProgramsDao provideProgramsDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideProgramsDao(appDatabase));
  }
}
