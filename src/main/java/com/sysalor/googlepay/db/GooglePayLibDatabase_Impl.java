package com.sysalor.googlepay.db;

import android.content.Context;

import i.b0.h_2;
import i.b0.j_2;
import i.b0.v.d;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class GooglePayLibDatabase_Impl extends GooglePayLibDatabase {
    public static final int BASE_INDEX = 0;
    public volatile VipInfoDao vipInfoDao;

    @Override
    public i.d0.a.c createOpenHelper(i.b0.b configuration) {
        j_2 openPrams = new j_2(configuration, new j_2.a_2(1) {
            @Override
            public void createAllTables(i.d0.a.b _db) {
                // Every column is NOT NULL, and product_id is the primary key, so there is at most
                // one row per product_id.
                String _tableCreateSql = "CREATE TABLE IF NOT EXISTS `GooglePayVipInfoBean` "
                        + "(`product_id` TEXT NOT NULL, `product_type` INTEGER NOT NULL, `order_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, `purchase_token` TEXT NOT NULL, `vip_status` INTEGER NOT NULL, `has_show_account_hold_tips` INTEGER NOT NULL, `notification_type` INTEGER NOT NULL, PRIMARY KEY(`product_id`))";
                ((i.d0.a.g.a_2) _db).c.execSQL(_tableCreateSql);
                ((i.d0.a.g.a_2) _db).c.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                ((i.d0.a.g.a_2) _db).c.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES"
                        + "(42, '" + "a93391c062ef17b449ee666443c68f64" + "')");
            }

            @Override
            public void dropAllTables(i.d0.a.b _db) {
                ((i.d0.a.g.a_2) _db).c.execSQL("DROP TABLE IF EXISTS `GooglePayVipInfoBean`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // These loops only null-check each callback. A null entry throws
                        // NullPointerException here.
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(i.d0.a.b _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(i.d0.a.b _db) {
                // mDatabase is set and invalidation tracking started before the callbacks run, so
                // callbacks see an open, tracked database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(i.d0.a.b _db) {
                i.b0.v.b.a(_db);
            }

            @Override
            public void onPostMigrate(i.d0.a.b _db) {
            }

            @Override
            public j_2.b onValidateSchema(i.d0.a.b _db) {
                // This expected column set must mirror the CREATE TABLE above exactly: name, type,
                // NOT NULL, and primary-key position. product_id is position 1, and the rest are
                // 0.
                final HashMap<String, d.a_2> _columnsGooglePayVipInfoBean = new HashMap<String, d.a_2>(8);
                _columnsGooglePayVipInfoBean.put("product_id",
                        new d.a_2("product_id", "TEXT", true, 1, null, 1));
                _columnsGooglePayVipInfoBean.put("product_type",
                        new d.a_2("product_type", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("order_id",
                        new d.a_2("order_id", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_time",
                        new d.a_2("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_token",
                        new d.a_2("purchase_token", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("vip_status",
                        new d.a_2("vip_status", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("has_show_account_hold_tips",
                        new d.a_2("has_show_account_hold_tips", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("notification_type",
                        new d.a_2("notification_type", "INTEGER", true, 0, null, 1));
                final HashSet<d.b> _foreignKeysGooglePayVipInfoBean = new HashSet<d.b>(0);
                final HashSet<d.d_2> _indicesGooglePayVipInfoBean = new HashSet<d.d_2>(0);
                final d _infoGooglePayVipInfoBean = new d("GooglePayVipInfoBean",
                        _columnsGooglePayVipInfoBean,
                        _foreignKeysGooglePayVipInfoBean,
                        _indicesGooglePayVipInfoBean);
                final d _existingGooglePayVipInfoBean = d.a(_db, "GooglePayVipInfoBean");
                // Any difference from the real table makes validation fail with a message holding
                // both descriptions.
                if (! _infoGooglePayVipInfoBean.equals(_existingGooglePayVipInfoBean)) {
                    return new j_2.b(false, "GooglePayVipInfoBean(com.sysalor.googlepay.db.entity.GooglePayVipInfoBean).\n"
                            + " Expected:\n" + _infoGooglePayVipInfoBean + "\n"
                            + " Found:\n" + _existingGooglePayVipInfoBean);
                }
                return new j_2.b(true, null);
            }
        }, "a93391c062ef17b449ee666443c68f64", "08e96fa3901978e94df17764f265290a");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context throws before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final i.d0.a.c.b _sqliteConfig = new i.d0.a.c.b(_context, _name, openPrams, false);
        final i.d0.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public h_2 createInvalidationTracker() {
        // There are no shadow tables or views, so invalidation tracks only GooglePayVipInfoBean.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new h_2(this, _shadowTablesMap, _viewTables, "GooglePayVipInfoBean");
    }

    @Override
    public void clearAllTables() {
        // This asserts it is not on the main thread, and the DELETE below blocks.
        super.assertNotMainThread();
        final i.d0.a.b _db = super.getOpenHelper().x();
        try {
            super.beginTransaction();
            ((i.d0.a.g.a_2) _db).c.execSQL("DELETE FROM `GooglePayVipInfoBean`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so a failed DELETE still closes the transaction. The
            // WAL checkpoint and the VACUUM run after it either way.
            super.endTransaction();
            ((i.d0.a.g.a_2) _db).e(new i.d0.a.a_2("PRAGMA wal_checkpoint(FULL)")).close();
            // VACUUM runs only when c() returns false.
            if (!((i.d0.a.g.a_2) _db).c()) {
                ((i.d0.a.g.a_2) _db).c.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VipInfoDao getVipInfoDao() {
        // Lazy creation with a lock. The field is volatile, so this unlocked first read sees
        // either null or a fully built DAO. The second check inside the lock stops two threads
        // from each building one.
        if (vipInfoDao != null) {
            return vipInfoDao;
        } else {
            synchronized(this) {
                if(vipInfoDao == null) {
                    vipInfoDao = new VipInfoDao_Impl(this);
                }
                return vipInfoDao;
            }
        }
    }
}
