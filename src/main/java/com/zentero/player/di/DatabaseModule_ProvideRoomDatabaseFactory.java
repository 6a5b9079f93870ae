/*
 * Supplies AppDatabase by passing a Context from its provider into the module's
 * provideRoomDatabase, and the static method performs the same step without a provider.
 * Preconditions.checkNotNullFromProvides turns a null module result into a NullPointerException.
 */
package com.zentero.player.di;

import android.content.Context;

import com.zentero.player.data.db.AppDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRoomDatabaseFactory implements Provider<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideRoomDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Each get calls the module again; reuse of a single database depends on scoping outside this
    // class.
    return provideRoomDatabase(contextProvider.get());
  }

  public static AppDatabase provideRoomDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRoomDatabase(context));
  }
}
