/*
 * Creates, checks and empties the single material_package_bean table, tracks changes to it and
 * hands out its one DAO. createOpenHelper wraps a RoomOpenHelper delegate that builds the table on
 * a fresh file, validates the columns on each open and passes lifecycle events to registered
 * callbacks. createInvalidationTracker names the table so observers learn of writes, and
 * materialDao builds MaterialPackageDao_Impl lazily, once per database.
 */
package com.sysalor.material.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sysalor.material.db.material.MaterialPackageDao;
import com.sysalor.material.db.material.MaterialPackageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of MaterialDatabase, written by hand in the form Room's processor gives:
 * the material_package_bean table of MaterialPackageBean.
 */
public final class MaterialDatabase_Impl extends MaterialDatabase {
  private volatile MaterialPackageDao _materialPackageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version, 1, must equal the @Database version; RoomOpenHelper compares it with
    // the file's stored version to decide between creating and migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns mirror MaterialPackageBean; theme_id is the primary key, so the table holds
        // at most one row per theme, and theme_package_id and theme_id may not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `material_package_bean` (`theme_package_title` TEXT, `theme_package_main_pic` TEXT, `theme_package_description` TEXT, `theme_package_id` TEXT NOT NULL, `theme_image` TEXT, `material_beans` TEXT, `category_id` INTEGER, `theme_id` TEXT NOT NULL, `add_time` INTEGER, `theme_package_style` INTEGER NOT NULL, `ad_lock` INTEGER NOT NULL, PRIMARY KEY(`theme_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row holding the schema hash; RoomOpenHelper reads it back on
        // later opens and refuses a file whose hash differs from the one passed below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0c0b8e2d0f4e3c9a1f7d6e8c2b4a10')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; registered callbacks hear of it only after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `material_package_bean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Reached only when the file was just created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and prepares change tracking on it before any callback gets
        // the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives a name, type, not-null flag, primary-key position and default value;
        // for example, theme_id is TEXT, not null and key position 1, while every other column has
        // 0. All eleven must match the CREATE statement.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
        _columns.put("theme_package_title", new TableInfo.Column("theme_package_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_main_pic", new TableInfo.Column("theme_package_main_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_description", new TableInfo.Column("theme_package_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_id", new TableInfo.Column("theme_package_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_image", new TableInfo.Column("theme_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("material_beans", new TableInfo.Column("material_beans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_id", new TableInfo.Column("theme_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_style", new TableInfo.Column("theme_package_style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("ad_lock", new TableInfo.Column("ad_lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("material_package_bean", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(_db, "material_package_bean");
        // On a mismatch, Room aborts the open with this message, which lists the expected and the
        // found table.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "material_package_bean(com.sysalor.material.bean.db.MaterialPackageBean).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b0c0b8e2d0f4e3c9a1f7d6e8c2b4a10", "2e7f9a4c1b3d5e6f8a0b2c4d6e8f0a1b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses the open helper factory from the configuration, so the builder's choice of SQLite
    // helper applies.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Registering the table name lets change observers on material_package_bean hear of writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "material_package_bean");
  }

  @Override
  public void clearAllTables() {
    // Room's check passes on the main thread here because MaterialDatabase enables main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `material_package_bean`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally rolls back a failed delete; afterwards the WAL checkpoint and
      // VACUUM shrink the file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MaterialPackageDao materialDao() {
    // The volatile read skips the lock once the DAO exists, and the check inside the lock keeps a
    // single instance.
    if (_materialPackageDao != null) {
      return _materialPackageDao;
    } else {
      synchronized(this) {
        if(_materialPackageDao == null) {
          _materialPackageDao = new MaterialPackageDao_Impl(this);
        }
        return _materialPackageDao;
      }
    }
  }
}
