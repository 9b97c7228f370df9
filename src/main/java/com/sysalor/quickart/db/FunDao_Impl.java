/*
 * Carries out the quick-art function queries on the shared RoomDatabase. insertAll writes a whole
 * list in one transaction through an INSERT OR REPLACE adapter. findById and queryAll read rows
 * with a cursor and turn each one into a QuickArtFunDbBean through the shared __readRow, and
 * findById2 just calls findById.
 */
package com.sysalor.quickart.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.sysalor.quickart.bean.db.QuickArtFunDbBean;
import java.util.ArrayList;
import java.util.List;

/**
 * The Room DAO of the QuickArtFunDbBean table.
 */
public final class FunDao_Impl implements FunDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insert; for each row it fills the statement from
   * createQuery through bind.
   */
  private final EntityInsertionAdapter<QuickArtFunDbBean> __insertionAdapterOfQuickArtFunDbBean;

  public FunDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuickArtFunDbBean = new EntityInsertionAdapter<QuickArtFunDbBean>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a row with an existing quick_art_id, the key, is overwritten. The six
        // columns line up with bind indexes 1 to 6.
        return "INSERT OR REPLACE INTO `QuickArtFunDbBean` (`quick_art_id`,`sort_id`,`quick_art_name`,`list_image_url`,`video_url`,`simple_image_url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickArtFunDbBean value) {
        stmt.bindLong(1, value.getQuickArtId());
        stmt.bindLong(2, value.getSortId());
        stmt.bindString(3, value.getQuickArtName());
        stmt.bindString(4, value.getListImageUrl());
        stmt.bindString(5, value.getVideoUrl());
        stmt.bindString(6, value.getSimpleImageUrl());
      }
    };
  }

  @Override
  public void insertAll(final List<QuickArtFunDbBean> list) {
    __db.assertNotSuspendingTransaction();
    // The whole list is one transaction: if the third of three rows fails, none of the three is
    // kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuickArtFunDbBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public QuickArtFunDbBean findById(final int quickArtId) {
    final String _sql = "SELECT * FROM QuickArtFunDbBean WHERE quick_art_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Fills the single ? placeholder; the 1 passed to acquire is that argument count.
    _statement.bindLong(1, quickArtId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // quick_art_id is the key, so at most one row matches. No match returns null, not an empty
      // bean.
      return _cursor.moveToFirst() ? __readRow(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuickArtFunDbBean> queryAll() {
    // Sorted by ascending sort_id; an empty table gives an empty list.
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

  /**
   * Reads only the cursor's current row, so callers must position the cursor first. Column indexes
   * are looked up by name on every call, and a missing column throws IllegalArgumentException.
   */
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

  /**
   * Runs the same query as findById, so it simply reuses it.
   */
  @Override
  public QuickArtFunDbBean findById2(final int quickArtId) {
    return findById(quickArtId);
  }
}
