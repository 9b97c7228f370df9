/*
 * Stores and reads one AppDataInfoBean per in_time value. insert runs the adapter's INSERT OR
 * REPLACE inside a transaction, and queryByInTime maps the matching row back into a bean through
 * its setters. The constructor builds the insertion adapter once, and every insert reuses it.
 */
package com.sysalor.quickart.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.quickart.bean.db.AppDataInfoBean;

/**
 * The Room DAO of the AppDataInfoBean table.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE. in_time is the table's primary key, so inserting a bean whose
   * in_time already has a row replaces all seven columns of that row rather than failing.
   */
  private final EntityInsertionAdapter<AppDataInfoBean> __insertionAdapterOfAppDataInfoBean;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppDataInfoBean = new EntityInsertionAdapter<AppDataInfoBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AppDataInfoBean` (`in_time`,`number_of_entries`,`show_free_trial_count`,`show_interstitial_count`,`show_native_count`,`show_stay_sub_vip_count`,`show_banner_ad_count`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppDataInfoBean value) {
        stmt.bindLong(1, value.getInTime());
        stmt.bindLong(2, value.getNumber_of_entries());
        stmt.bindLong(3, value.getShowFreeTrialCount());
        stmt.bindLong(4, value.getShowInterstitialCount());
        stmt.bindLong(5, value.getShowNativeCount());
        stmt.bindLong(6, value.getShowStaySubVipCount());
        stmt.bindLong(7, value.getShowBannerAdCount());
      }
    };
  }

  @Override
  public void insert(final AppDataInfoBean appDataInfoBean) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppDataInfoBean.insert(appDataInfoBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppDataInfoBean queryByInTime(final long inTime) {
    final String _sql = "SELECT * FROM AppDataInfoBean WHERE in_time = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, inTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AppDataInfoBean _result;
      // Only the first row is read; because in_time is the primary key there is at most one. When
      // no row has the given inTime, the method returns null, so callers must check before using
      // the counts.
      if (_cursor.moveToFirst()) {
        _result = new AppDataInfoBean();
        _result.setInTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "in_time")));
        // The counts come back through getInt, so each is read as a Java int, while in_time keeps
        // its full long.
        _result.setNumber_of_entries(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_entries")));
        _result.setShowFreeTrialCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "show_free_trial_count")));
        _result.setShowInterstitialCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "show_interstitial_count")));
        _result.setShowNativeCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "show_native_count")));
        _result.setShowStaySubVipCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "show_stay_sub_vip_count")));
        _result.setShowBannerAdCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "show_banner_ad_count")));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
