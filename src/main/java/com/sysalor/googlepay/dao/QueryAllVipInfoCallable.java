/*
 * Runs a Room query on the DAO's database and turns every row into a bean with the DAO's read
 * method. The cursor is closed and the query released in finally, so an instance is good for one
 * call, and the query object must not be used afterwards.
 */
package com.sysalor.googlepay.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs a query of the VIP-info table and reads every row; releases the query when done. */
public final class QueryAllVipInfoCallable implements Callable<List<GooglePayVipInfoBean>> {
  private final GooglePayVipInfoDaoImpl dao;

  private final RoomSQLiteQuery query;

  public QueryAllVipInfoCallable(GooglePayVipInfoDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public List<GooglePayVipInfoBean> call() {
    Cursor cursor = DBUtil.query(dao.db, query, false, null);
    try {
      // Sized from the row count; a query with no rows gives an empty list, not null.
      List<GooglePayVipInfoBean> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(GooglePayVipInfoDaoImpl.read(cursor));
      }
      return result;
    } finally {
      cursor.close();
      query.release();
    }
  }
}
