/*
 * Holds the Room database and the insert adapter for the GooglePayVipInfoBean table, and reads a
 * cursor row back into a bean. The callables in this package run their queries and inserts through
 * db and insertionAdapter, and those that read rows use read for each one. read looks columns up
 * by name, so it works for any query that selects these eight columns, in any order.
 */
package com.sysalor.googlepay.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.googlepay.db.VipInfoDao;
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;

/**
 * The Room implementation of VipInfoDao for the GooglePayVipInfoBean table: its database, the
 * insert-or-replace adapter and the reading of a row back into a bean.
 */
public final class GooglePayVipInfoDaoImpl implements VipInfoDao {
  public final RoomDatabase db;

  final EntityInsertionAdapter<GooglePayVipInfoBean> insertionAdapter;

  public GooglePayVipInfoDaoImpl(RoomDatabase db) {
    this.db = db;
    // With INSERT OR REPLACE, a row that clashes with an existing key or unique column overwrites
    // it instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<GooglePayVipInfoBean>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GooglePayVipInfoBean` (`product_id`,`product_type`,`order_id`,`purchase_time`,`purchase_token`,`vip_status`,`has_show_account_hold_tips`,`notification_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GooglePayVipInfoBean value) {
        // Placeholders are numbered from 1 in the column order of createQuery. The framework's
        // bindString rejects null, so the string fields must be set before inserting.
        stmt.bindString(1, value.getProductId());
        stmt.bindLong(2, value.getProductType());
        stmt.bindString(3, value.getOrderId());
        stmt.bindLong(4, value.getPurchaseTime());
        stmt.bindString(5, value.getPurchaseToken());
        stmt.bindLong(6, value.getVipStatus());
        // The boolean is stored as 1 or 0; read turns any non-zero value back into true.
        stmt.bindLong(7, value.getHasShowAccountHoldTips() ? 1 : 0);
        stmt.bindLong(8, value.getNotificationType());
      }
    };
  }

  public RoomDatabase getDatabase() {
    return db;
  }

  static GooglePayVipInfoBean read(Cursor cursor) {
    GooglePayVipInfoBean bean = new GooglePayVipInfoBean();
    // getColumnIndexOrThrow fails when the query did not select that column.
    bean.setProductId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "product_id")));
    bean.setProductType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "product_type")));
    bean.setOrderId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "order_id")));
    bean.setPurchaseTime(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "purchase_time")));
    bean.setPurchaseToken(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "purchase_token")));
    bean.setVipStatus(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "vip_status")));
    bean.setHasShowAccountHoldTips(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "has_show_account_hold_tips")) != 0);
    bean.setNotificationType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "notification_type")));
    return bean;
  }
}
