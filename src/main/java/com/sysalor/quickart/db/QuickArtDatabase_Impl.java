/*
 * Builds the SQLite helper for QuickArtDatabase and hands out its DAOs. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates the tables. The TABLES column
 * list drives dropping, validation, invalidation tracking and clearing, while table creation takes
 * its statements from QuickArtMigrationUtilKT. Each DAO is made on first request and then reused.
 */
package com.sysalor.quickart.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sysalor.quickart.db.migration.QuickArtMigrationUtilKT;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The Room implementation of QuickArtDatabase (version 7): its seven tables and the DAOs that are
 * queried.
 */
public final class QuickArtDatabase_Impl extends QuickArtDatabase {
  /**
   * Written into room_master_table when the tables are created, and given to RoomOpenHelper, which
   * compares it with the stored value when the database is opened.
   */
  private static final String IDENTITY_HASH = "a72c7b407f401ee30b987a76c5210b53";

  /** Each table's columns: name, type, NOT NULL, position in the primary key. */
  private static final Object[][][] TABLES = {
      {{"UserDbBean"}, {"open_id", "TEXT", true, 1}, {"user_id", "TEXT", false, 0},
          {"end_time", "INTEGER", true, 0}, {"vip_nums", "INTEGER", true, 0}, {"pay_type", "TEXT", false, 0}},
      {{"RemoteBean"}, {"remote_key", "TEXT", true, 1}, {"remote_value", "TEXT", true, 0}},
      {{"EmoticonsBean"}, {"content", "TEXT", true, 1}, {"use_count", "INTEGER", true, 0},
          {"insert_time", "INTEGER", true, 0}},
      {{"AppDataInfoBean"}, {"in_time", "INTEGER", true, 1}, {"number_of_entries", "INTEGER", true, 0},
          {"show_free_trial_count", "INTEGER", true, 0}, {"show_interstitial_count", "INTEGER", true, 0},
          {"show_native_count", "INTEGER", true, 0}, {"show_stay_sub_vip_count", "INTEGER", true, 0},
          {"show_banner_ad_count", "INTEGER", true, 0}},
      {{"CouponData"}, {"couponId", "INTEGER", true, 1}, {"grade", "TEXT", true, 0},
          {"pick_up_time", "INTEGER", true, 0}, {"expire_date", "INTEGER", true, 0}, {"coupon_price", "INTEGER", true, 0}},
      {{"VideoDataBean"}, {"video_name", "TEXT", true, 1}, {"version_code", "INTEGER", true, 0},
          {"local_path", "TEXT", true, 0}},
      {{"QuickArtFunDbBean"}, {"quick_art_id", "INTEGER", true, 1}, {"sort_id", "INTEGER", true, 0},
          {"quick_art_name", "TEXT", true, 0}, {"list_image_url", "TEXT", true, 0}, {"video_url", "TEXT", true, 0},
          {"simple_image_url", "TEXT", true, 0}},
  };

  /**
   * Each DAO field is volatile, so a DAO built under the lock in its getter is seen fully by
   * threads that read it without locking.
   */
  private volatile FunDao _funDao;

  private volatile UserDao _userDao;

  private volatile VideoDao _videoDao;

  private volatile EmoticonDao _emoticonDao;

  private volatile RemoteDao _remoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7: RoomOpenHelper compares this with the version stored in the file to decide
    // whether to create, migrate or open the database as it is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tables are created from QuickArtMigrationUtilKT's list, in its order. That list and
        // TABLES have to agree, since validation checks the database against TABLES.
        for (String _sql : QuickArtMigrationUtilKT.INSTANCE.getCREATE_TABLES()) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records IDENTITY_HASH so a later open can check which schema the file was built with.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table named in TABLES, then tells each registered callback about the
        // destructive migration. The null check covers a database built with no callbacks.
        for (Object[][] _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table[0][0] + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised, and the callbacks run
        // last, so they see a fully set up database.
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
        // Removes Room's FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds each table's expected shape from TABLES. Row 0 holds the name, and every later
        // row holds a column as name, type, NOT NULL flag and primary-key position, where 0 means
        // not in the key. For example, EmoticonsBean becomes three columns, with content at
        // position 1; no foreign keys or indexes are expected.
        for (Object[][] _table : TABLES) {
          final String _name = (String) _table[0][0];
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(_table.length - 1);
          for (int _i = 1; _i < _table.length; _i++) {
            final Object[] _c = _table[_i];
            _columns.put((String) _c[0], new TableInfo.Column((String) _c[0], (String) _c[1], (Boolean) _c[2],
                (Integer) _c[3], null, TableInfo.CREATED_FROM_ENTITY));
          }
          final TableInfo _info = new TableInfo(_name, _columns, new HashSet<TableInfo.ForeignKey>(0),
              new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(_db, _name);
          // Stops at the first table that differs from the file and returns the expected and found
          // descriptions; later tables are not checked.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _name + "(com.sysalor.quickart.bean.db." + _name + ").\n"
                + " Expected:\n" + _info + "\n"
                + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final Context _context = configuration.context;
    // Opens the file named in the configuration through its helper factory, with the
    // RoomOpenHelper above as the callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches exactly the table names in
    // TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    final String[] _names = new String[TABLES.length];
    for (int _i = 0; _i < TABLES.length; _i++) {
      _names[_i] = (String) TABLES[_i][0][0];
    }
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, _names);
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread; assertNotMainThread throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (Object[][] _table : TABLES) {
        // Deletes the rows but keeps the tables, all in one transaction, so a failure leaves every
        // table as it was.
        _db.execSQL("DELETE FROM `" + _table[0][0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint writes the changes back to the main file.
      // VACUUM runs only outside any enclosing transaction, because SQLite refuses VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking. The synchronized block checks again, so two threads racing here
    // still create only one UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public VideoDao videoDao() {
    // Same create-once pattern as userDao.
    if (_videoDao != null) {
      return _videoDao;
    }
    synchronized (this) {
      if (_videoDao == null) {
        _videoDao = new VideoDao_Impl(this);
      }
      return _videoDao;
    }
  }

  @Override
  public RemoteDao remoteDao() {
    if (_remoteDao != null) {
      return _remoteDao;
    }
    synchronized (this) {
      if (_remoteDao == null) {
        _remoteDao = new RemoteDao_Impl(this);
      }
      return _remoteDao;
    }
  }

  @Override
  public FunDao funDao() {
    if (_funDao != null) {
      return _funDao;
    }
    synchronized (this) {
      if (_funDao == null) {
        _funDao = new FunDao_Impl(this);
      }
      return _funDao;
    }
  }

  @Override
  public EmoticonDao emoticonDao() {
    if (_emoticonDao != null) {
      return _emoticonDao;
    }
    synchronized (this) {
      if (_emoticonDao == null) {
        _emoticonDao = new EmoticonDao_Impl(this);
      }
      return _emoticonDao;
    }
  }
}
