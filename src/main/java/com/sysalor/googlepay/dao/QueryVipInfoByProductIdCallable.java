package com.sysalor.googlepay.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;

import java.util.concurrent.Callable;

/** Runs a query of the VIP-info table and reads its first row, or null when it has none. */
public final class QueryVipInfoByProductIdCallable implements Callable<GooglePayVipInfoBean> {
  private final GooglePayVipInfoDaoImpl dao;

  private final RoomSQLiteQuery query;

  public QueryVipInfoByProductIdCallable(GooglePayVipInfoDaoImpl dao, RoomSQLiteQuery query) {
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
      query.release();
    }
  }
}
