/*
 * Builds the editor database's open helper, which creates, validates and migrates the single
 * RecentStickerBean table, and the invalidation tracker that watches that table for LiveData
 * queries. The open callback is a RoomOpenHelper delegate at version 3. Room calls createAllTables
 * on a fresh file and checks the stored identity hash and onValidateSchema when it opens one;
 * onOpen then hands the open database to the base class. clearAllTables empties the table and
 * compacts the file. recentStickerDao lazily builds one DAO that every caller shares.
 */
package com.sysalor.editor.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sysalor.editor.db.dao.RecentStickerDao;
import com.sysalor.editor.db.dao.RecentStickerDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The editor's Room database in the form Room's annotation processor gives it: the
 * RecentStickerBean table at schema version 3, its DAO made once and shared.
 */
public final class EditorDatabase_Impl extends EditorDatabase {
  /**
   * Volatile, so the unlocked first read in recentStickerDao sees a DAO that another thread has
   * fully built.
   */
  private volatile RecentStickerDao _recentStickerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // file_path is the primary key, so the DAO's INSERT OR REPLACE with an existing path
        // replaces that row. add_time is the only column that may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickerBean` (`file_path` TEXT NOT NULL, `use_count` INTEGER NOT NULL, `add_time` INTEGER, PRIMARY KEY(`file_path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash in row 42, so later opens can tell whether the file
        // matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0b8a7a5f3b1c4d26b0e4f5a9c1d2e37')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RecentStickerBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
        _columns.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("use_count", new TableInfo.Column("use_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("RecentStickerBean", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "RecentStickerBean");
        // Any difference in column names, types, nullability or primary-key position makes the
        // open fail, with both table descriptions in the message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentStickerBean(com.sysalor.editor.bean.db.RecentStickerBean).\n"
              + " Expected:\n" + _info + "\n" + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e0b8a7a5f3b1c4d26b0e4f5a9c1d2e37", "0c6f3d1b9e5a4f8c2d7b1a6e3f9c5d20");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so RecentStickerBean is the only tracked table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentStickerBean");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecentStickerBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint runs. VACUUM then shrinks the file,
      // but it is skipped while a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentStickerDao recentStickerDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check under the lock stops two threads from each building one.
    if (_recentStickerDao != null) {
      return _recentStickerDao;
    }
    synchronized (this) {
      if (_recentStickerDao == null) {
        _recentStickerDao = new RecentStickerDao_Impl(this);
      }
      return _recentStickerDao;
    }
  }
}
