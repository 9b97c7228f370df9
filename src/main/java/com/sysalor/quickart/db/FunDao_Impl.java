package com.sysalor.quickart.db;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.sysalor.quickart.bean.db.QuickArtFunDbBean;
import java.util.ArrayList;
import java.util.List;

/**
 * The Room DAO of the QuickArtFunDbBean table.
 */
public final class FunDao_Impl implements FunDao {
  private final RoomDatabase __db;

  public FunDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public QuickArtFunDbBean findById(final int quickArtId) {
    final String _sql = "SELECT * FROM QuickArtFunDbBean WHERE quick_art_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, quickArtId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readRow(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuickArtFunDbBean> queryAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM QuickArtFunDbBean ORDER BY sort_id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<QuickArtFunDbBean> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readRow(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static QuickArtFunDbBean __readRow(Cursor _cursor) {
    final QuickArtFunDbBean _result = new QuickArtFunDbBean();
    _result.setQuickArtId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "quick_art_id")));
    _result.setSortId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sort_id")));
    _result.setQuickArtName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "quick_art_name")));
    _result.setListImageUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "list_image_url")));
    _result.setVideoUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_url")));
    _result.setSimpleImageUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "simple_image_url")));
    return _result;
  }

  @Override
  public QuickArtFunDbBean findById2(final int quickArtId) {
    return findById(quickArtId);
  }
}
