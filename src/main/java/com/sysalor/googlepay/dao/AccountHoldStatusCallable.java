package com.sysalor.googlepay.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;

import java.util.concurrent.Callable;

/**
 * Reads the first row of an account-hold query, or null. The query is kept, not released, since a
 * LiveData runs it again on every change of the table.
 */
public final class AccountHoldStatusCallable implements Callable<GooglePayVipInfoBean> {
  private final GooglePayVipInfoDaoImpl dao;

  private final RoomSQLiteQuery query;

  public AccountHoldStatusCallable(GooglePayVipInfoDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public GooglePayVipInfoBean call() {
    Cursor cursor = DBUtil.query(dao.db, query, false, null);
    try {
      return cursor.moveToFirst() ? GooglePayVipInfoDaoImpl.read(cursor) : null;
    } finally {
      cursor.close();
    }
  }
}
