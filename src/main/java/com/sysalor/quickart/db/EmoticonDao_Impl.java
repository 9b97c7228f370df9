/*
 * Carries out the emoticon queries on the shared RoomDatabase. insert writes one row through an
 * INSERT OR REPLACE adapter inside a transaction. getAll reads every row, newest insert_time
 * first, into new EmoticonsBean objects.
 */
package com.sysalor.quickart.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.quickart.bean.db.EmoticonsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Room DAO of the EmoticonsBean table.
 */
public final class EmoticonDao_Impl implements EmoticonDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmoticonsBean> __insertionAdapterOfEmoticonsBean;

  public EmoticonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmoticonsBean = new EntityInsertionAdapter<EmoticonsBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the bind indexes below: 1 is content, 2 is use_count
        // and 3 is insert_time.
        return "INSERT OR REPLACE INTO `EmoticonsBean` (`content`,`use_count`,`insert_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmoticonsBean value) {
        stmt.bindString(1, value.getContent());
        stmt.bindLong(2, value.getUseCount());
        stmt.bindLong(3, value.getInsertTime());
      }
    };
  }

  @Override
  public void insert(final EmoticonsBean emoticon) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmoticonsBean.insert(emoticon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmoticonsBean> getAll() {
    final String _sql = "SELECT * FROM EmoticonsBean ORDER BY insert_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false asks for the cursor as it is rather than a copy,
    // and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<EmoticonsBean> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmoticonsBean _item = new EmoticonsBean();
        // Each column index is looked up by name, so a missing column throws
        // IllegalArgumentException instead of reading the wrong one.
        _item.setContent(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "content")));
        _item.setUseCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "use_count")));
        _item.setInsertTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so the cursor and the pooled statement are freed even when reading
      // throws. An empty table gives an empty list.
      _cursor.close();
      _statement.release();
    }
  }
}
