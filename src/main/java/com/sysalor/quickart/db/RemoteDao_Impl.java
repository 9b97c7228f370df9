/*
 * Reads the whole RemoteBean table through the database passed to the constructor, turning each
 * row's remote_key and remote_value into a RemoteBean. getAll acquires a pooled query and runs it.
 * Its finally closes the cursor and releases the query, so both are freed even when a column
 * lookup throws.
 */
package com.sysalor.quickart.db;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.sysalor.quickart.bean.db.RemoteBean;
import java.util.ArrayList;
import java.util.List;

/**
 * The Room DAO of the RemoteBean table.
 */
public final class RemoteDao_Impl implements RemoteDao {
  private final RoomDatabase __db;

  public RemoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<RemoteBean> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RemoteBean", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _keyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_key");
      final int _valueIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_value");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<RemoteBean> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new RemoteBean(_cursor.getString(_keyIndex), _cursor.getString(_valueIndex)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
