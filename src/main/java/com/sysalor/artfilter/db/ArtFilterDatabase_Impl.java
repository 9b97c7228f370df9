/*
 * Implements a Room database that holds one table, ArtFilterDBBean, at schema version 1, and hands
 * out one shared data access object for it. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, checks, drops and opens that table, and passes it to the configured SQLite helper
 * factory. When the database opens, the delegate stores the handle and starts the invalidation
 * tracker, so change notifications and clearAllTables work on the same connection. artFilterDao
 * builds its object at most once, on first use.
 */
package com.sysalor.artfilter.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import com.sysalor.artfilter.dao.ArtFilterDao;
import com.sysalor.artfilter.dao.ArtFilterDaoImpl;

public final class ArtFilterDatabase_Impl extends ArtFilterDatabase {
    /**
     * Volatile so that the double-checked locking in artFilterDao shows other threads a fully
     * built object, not a half-made one.
     */
    public volatile ArtFilterDao _bodyFilterDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables and no views, so observers are told only about writes to
        // ArtFilterDBBean itself.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ArtFilterDBBean");
    }

    @Override
    public void clearAllTables() {
        // Deleting and vacuuming block, so this call must run off the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete goes through Room's own transaction so that the invalidation tracker sees
            // the table change.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ArtFilterDBBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves logged pages into the main file before VACUUM compacts
            // it. VACUUM is skipped if the caller still holds an outer transaction, because SQLite
            // refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1. The two strings after it are the identity
        // hashes that Room checks against the row kept in room_master_table.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key joins art_filter_id and collect_serial_number, so one filter id
                // may repeat with different serial numbers. An exact duplicate pair breaks the
                // key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ArtFilterDBBean` (`collect_serial_number` INTEGER NOT NULL, `filter_name` TEXT NOT NULL, `art_filter_id` TEXT NOT NULL, `icon_image` TEXT NOT NULL, `pic_image` TEXT NOT NULL, `collect` INTEGER NOT NULL, `vipFun` INTEGER NOT NULL, `theme_id` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `title_bg_color` INTEGER NOT NULL, `expiration_date` TEXT NOT NULL, `theme_package_name` TEXT NOT NULL, PRIMARY KEY(`art_filter_id`, `collect_serial_number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps one hash row, even if creation runs
                // again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28dd865b193cd944183c9234301a7551')");
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsFilterDBBean = new HashMap<>(12);
                // The arguments are name, type, not-null, key position, default and origin. A key
                // position of 2 here and 1 for art_filter_id gives the key order; 0 means the
                // column is not in the key.
                _columnsFilterDBBean.put("collect_serial_number", new TableInfo.Column("collect_serial_number", "INTEGER", true, 2, null, 1));
                _columnsFilterDBBean.put("filter_name", new TableInfo.Column("filter_name", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("art_filter_id", new TableInfo.Column("art_filter_id", "TEXT", true, 1, null, 1));
                _columnsFilterDBBean.put("icon_image", new TableInfo.Column("icon_image", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("pic_image", new TableInfo.Column("pic_image", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("collect", new TableInfo.Column("collect", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("vipFun", new TableInfo.Column("vipFun", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("theme_id", new TableInfo.Column("theme_id", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("title_bg_color", new TableInfo.Column("title_bg_color", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("expiration_date", new TableInfo.Column("expiration_date", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("theme_package_name", new TableInfo.Column("theme_package_name", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysFilterDBBean = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesFilterDBBean = new HashSet<>(0);
                TableInfo _infoFilterDBBean = new TableInfo("ArtFilterDBBean", _columnsFilterDBBean, _foreignKeysFilterDBBean, _indicesFilterDBBean);
                // Reads the live schema. Any mismatch in columns, types, nullability or key order
                // makes the comparison below fail.
                TableInfo _existingFilterDBBean = TableInfo.read(_db, "ArtFilterDBBean");
                if (!_infoFilterDBBean.equals(_existingFilterDBBean)) {
                    // The failure message holds both table descriptions, expected and found, so
                    // the mismatch can be traced.
                    return new RoomOpenHelper.ValidationResult(false, "ArtFilterDBBean(com.sysalor.artfilter.bean.db.ArtFilterDBBean).\n Expected:\n" + _infoFilterDBBean + "\n" + " Found:\n" + _existingFilterDBBean);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _callback = mCallbacks.get(_i);
                        if (_callback == null) {
                            throw null;
                        }
                    }
                }

            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the schema instead of migrating it, which
                // deletes all stored rows.
                _db.execSQL("DROP TABLE IF EXISTS `ArtFilterDBBean`");
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _callback = mCallbacks.get(_i);
                        if (_callback == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the tracker starts and before the callbacks run, so
                // both work on the database that has just opened.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step, so triggers left by earlier schema versions
                // cannot fire on tables that a migration changes.
                DBUtil.dropFtsSyncTriggers(_db);
            }
        }, "28dd865b193cd944183c9234301a7551", "c3a14001f6e6a9ae23a8fbcdf3537337");
        Context _context = configuration.context;
        String _name = configuration.name;
        // The builder below needs a context; a null name, by contrast, is allowed and gives an
        // in-memory database.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        // The configured factory turns the named config and callback into the helper that opens
        // the database file.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public ArtFilterDao artFilterDao() {
        // Fast path with no lock once the object exists. Inside the lock the check is repeated, so
        // two threads that both saw null still create only one object.
        if (_bodyFilterDao != null) {
            return _bodyFilterDao;
        } else {
            synchronized (this) {
                if (_bodyFilterDao == null) {
                    _bodyFilterDao = new ArtFilterDaoImpl(this);
                }
                return _bodyFilterDao;
            }
        }
    }
}
