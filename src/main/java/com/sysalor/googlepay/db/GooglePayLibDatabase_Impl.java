/*
 * Room database implementation at schema version 1 with a single table, GooglePayVipInfoBean,
 * holding one row per product_id. createOpenHelper builds the SQLite helper. Its delegate creates,
 * drops, opens and validates that table and records the identity hash Room checks on open.
 * createInvalidationTracker watches the same table, clearAllTables empties it, and getVipInfoDao
 * lazily builds one shared DAO bound to this database.
 */
package com.sysalor.googlepay.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sysalor.googlepay.dao.GooglePayVipInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GooglePayLibDatabase_Impl extends GooglePayLibDatabase {
    public static final int BASE_INDEX = 0;
    /**
     * volatile so a thread taking the unlocked fast path in getVipInfoDao sees a fully constructed
     * DAO.
     */
    public volatile VipInfoDao vipInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openPrams = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL, and with product_id as primary key an insert for a
                // stored product conflicts with the existing row.
                String _tableCreateSql = "CREATE TABLE IF NOT EXISTS `GooglePayVipInfoBean` "
                        + "(`product_id` TEXT NOT NULL, `product_type` INTEGER NOT NULL, `order_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, `purchase_token` TEXT NOT NULL, `vip_status` INTEGER NOT NULL, `has_show_account_hold_tips` INTEGER NOT NULL, `notification_type` INTEGER NOT NULL, PRIMARY KEY(`product_id`))";
                _db.execSQL(_tableCreateSql);
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // The stored hash has to equal the identity hash passed to RoomOpenHelper; on open
                // Room compares them and rejects a database whose hash differs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES"
                        + "(42, '" + "a93391c062ef17b449ee666443c68f64" + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room drops data in a destructive migration, and registered callbacks
                // hear of it only after the table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `GooglePayVipInfoBean`");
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
                // mDatabase is set and the tracker initialised before user callbacks run, so those
                // callbacks can already use the database.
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
                // Removes full-text-search sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // In each Column the fourth argument is the primary key position: 1 for product_id
                // and 0 for the rest.
                final HashMap<String, TableInfo.Column> _columnsGooglePayVipInfoBean = new HashMap<String, TableInfo.Column>(8);
                _columnsGooglePayVipInfoBean.put("product_id",
                        new TableInfo.Column("product_id", "TEXT", true, 1, null, 1));
                _columnsGooglePayVipInfoBean.put("product_type",
                        new TableInfo.Column("product_type", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("order_id",
                        new TableInfo.Column("order_id", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_time",
                        new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_token",
                        new TableInfo.Column("purchase_token", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("vip_status",
                        new TableInfo.Column("vip_status", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("has_show_account_hold_tips",
                        new TableInfo.Column("has_show_account_hold_tips", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("notification_type",
                        new TableInfo.Column("notification_type", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGooglePayVipInfoBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGooglePayVipInfoBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGooglePayVipInfoBean = new TableInfo("GooglePayVipInfoBean",
                        _columnsGooglePayVipInfoBean,
                        _foreignKeysGooglePayVipInfoBean,
                        _indicesGooglePayVipInfoBean);
                final TableInfo _existingGooglePayVipInfoBean = TableInfo.read(_db, "GooglePayVipInfoBean");
                // Compares the expected table with the one read from disk. Any difference in
                // columns, keys or indices returns false with both descriptions, and
                // RoomOpenHelper then fails the open.
                if (! _infoGooglePayVipInfoBean.equals(_existingGooglePayVipInfoBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "GooglePayVipInfoBean(com.sysalor.googlepay.db.entity.GooglePayVipInfoBean).\n"
                            + " Expected:\n" + _infoGooglePayVipInfoBean + "\n"
                            + " Found:\n" + _existingGooglePayVipInfoBean);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a93391c062ef17b449ee666443c68f64", "08e96fa3901978e94df17764f265290a");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // The SQLite helper configuration needs a context, so a null one stops here with an
        // exception.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_name)
                .callback(openPrams)
                .build();
        // openPrams is installed as the helper's callback, which is how the delegate's create,
        // open and migrate hooks get called.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow or view tables, so the tracker only reports changes to GooglePayVipInfoBean.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GooglePayVipInfoBean");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed for this
        // database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so it removes either all rows or none.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `GooglePayVipInfoBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In finally, so it runs even when the delete fails. The checkpoint copies the
            // write-ahead log into the main file. VACUUM, which SQLite refuses inside a
            // transaction, runs only when no outer transaction is open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VipInfoDao getVipInfoDao() {
        // Double-checked locking: once the DAO exists, the first read skips the lock. The second
        // check inside the lock stops two first callers from each creating one.
        if (vipInfoDao != null) {
            return vipInfoDao;
        } else {
            synchronized(this) {
                if(vipInfoDao == null) {
                    vipInfoDao = new GooglePayVipInfoDaoImpl(this);
                }
                return vipInfoDao;
            }
        }
    }
}
