package com.sysalor.artfilter.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.artfilter.data.dao.ArtFilterDao;
import app.artfilter.data.dao.ArtFilterDao_Impl;
import x.x.h;
import x.x.j;
import x.x.t.d;

/**
 * Database holding the single table ArtFilterDBBean; its DAO is created lazily and shared.
 */
public final class ArtFilterDatabase_Impl extends ArtFilterDatabase {
    /**
     * Volatile so the double-checked locking in artFilterDao() publishes a fully built DAO to
     * other threads.
     */
    public volatile ArtFilterDao _bodyFilterDao;

    @Override
    public h createInvalidationTracker() {
        // No shadow tables or views, so only ArtFilterDBBean is passed for tracking.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new h(this, _shadowTablesMap, _viewTables, "ArtFilterDBBean");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        x.z.a.b _db = super.getOpenHelper().A();
        try {
            // The delete runs in a transaction so it either clears all rows or none.
            super.beginTransaction();
            ((x.z.a.g.a) _db).f.execSQL("DELETE FROM `ArtFilterDBBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            ((x.z.a.g.a) _db).e(new x.z.a.a("PRAGMA wal_checkpoint(FULL)")).close();
            // VACUUM runs only after endTransaction, since SQLite rejects VACUUM inside an open
            // transaction.
            if (!((x.z.a.g.a) _db).c()) {
                ((x.z.a.g.a) _db).f.execSQL("VACUUM");
            }
        }
    }

    @Override
    public x.z.a.c createOpenHelper(x.x.b configuration) {
        j _openCallback = new j(configuration, new j.a(1) {
            // The composite primary key rejects a repeated (art_filter_id, collect_serial_number)
            // pair, but one filter id may appear under different serial numbers.
            @Override
            public void createAllTables(x.z.a.b _db) {
                ((x.z.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `ArtFilterDBBean` (`collect_serial_number` INTEGER NOT NULL, `filter_name` TEXT NOT NULL, `art_filter_id` TEXT NOT NULL, `icon_image` TEXT NOT NULL, `pic_image` TEXT NOT NULL, `collect` INTEGER NOT NULL, `vipFun` INTEGER NOT NULL, `theme_id` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `title_bg_color` INTEGER NOT NULL, `expiration_date` TEXT NOT NULL, `theme_package_name` TEXT NOT NULL, PRIMARY KEY(`art_filter_id`, `collect_serial_number`))");
                x.z.a.g.a _database = (x.z.a.g.a) _db;
                _database.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on fixed id 42 keeps a single row. The hash equals the first
                // string passed after this callback.
                _database.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28dd865b193cd944183c9234301a7551')");
            }

            @Override
            public j.b onValidateSchema(x.z.a.b _db) {
                HashMap<String, d.a> _columnsFilterDBBean = new HashMap<>(12);
                // The fourth argument is the primary-key position: art_filter_id 1,
                // collect_serial_number 2, others 0, matching the CREATE TABLE.
                _columnsFilterDBBean.put("collect_serial_number", new d.a("collect_serial_number", "INTEGER", true, 2, null, 1));
                _columnsFilterDBBean.put("filter_name", new d.a("filter_name", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("art_filter_id", new d.a("art_filter_id", "TEXT", true, 1, null, 1));
                _columnsFilterDBBean.put("icon_image", new d.a("icon_image", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("pic_image", new d.a("pic_image", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("collect", new d.a("collect", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("vipFun", new d.a("vipFun", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("theme_id", new d.a("theme_id", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("category_id", new d.a("category_id", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("title_bg_color", new d.a("title_bg_color", "INTEGER", true, 0, null, 1));
                _columnsFilterDBBean.put("expiration_date", new d.a("expiration_date", "TEXT", true, 0, null, 1));
                _columnsFilterDBBean.put("theme_package_name", new d.a("theme_package_name", "TEXT", true, 0, null, 1));
                HashSet<d.b> _foreignKeysFilterDBBean = new HashSet<>(0);
                HashSet<d.d_2> _indicesFilterDBBean = new HashSet<>(0);
                d _infoFilterDBBean = new d("ArtFilterDBBean", _columnsFilterDBBean, _foreignKeysFilterDBBean, _indicesFilterDBBean);
                d _existingFilterDBBean = d.a(_db, "ArtFilterDBBean");
                // Any column change in CREATE TABLE must be mirrored above, or this returns false
                // with both descriptions.
                if (!_infoFilterDBBean.equals(_existingFilterDBBean)) {
                    return new j.b(false, "ArtFilterDBBean(com.sysalor.artfilter.bean.db.ArtFilterDBBean).\n Expected:\n" + _infoFilterDBBean + "\n" + " Found:\n" + _existingFilterDBBean);
                }
                return new j.b(true, null);
            }

            @Override
            public void onCreate(x.z.a.b _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.b _callback = mCallbacks.get(_i);
                        if (_callback == null) {
                            // A null entry in mCallbacks throws NullPointerException; non-null
                            // entries do nothing here.
                            throw null;
                        }
                    }
                }

            }

            @Override
            public void dropAllTables(x.z.a.b _db) {
                ((x.z.a.g.a) _db).f.execSQL("DROP TABLE IF EXISTS `ArtFilterDBBean`");
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.b _callback = mCallbacks.get(_i);
                        if (_callback == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onOpen(x.z.a.b _db) {
                // Assigned before tracker setup and callbacks so both see the opened handle.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(x.z.a.b _db) {

            }

            @Override
            public void onPreMigrate(x.z.a.b _db) {
                x.x.t.b.a(_db);
            }
        }, "28dd865b193cd944183c9234301a7551", "c3a14001f6e6a9ae23a8fbcdf3537337");
        Context _context = configuration.b;
        String _name = configuration.c;
        // Rejected before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        x.z.a.c.b _sqliteConfig = new x.z.a.c.b(_context, _name, _openCallback, false);
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public ArtFilterDao artFilterDao() {
        // Unlocked fast path; the second null check under the lock means at most one DAO per
        // database instance.
        if (_bodyFilterDao != null) {
            return _bodyFilterDao;
        } else {
            synchronized (this) {
                if (_bodyFilterDao == null) {
                    _bodyFilterDao = new ArtFilterDao_Impl(this);
                }
                return _bodyFilterDao;
            }
        }
    }
}
