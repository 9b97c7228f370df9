/*
 * Writes and reads recent-sticker rows through Room. The insertion adapter binds a bean's three
 * fields to INSERT OR REPLACE, so adding a sticker whose path is already stored overwrites its
 * count and time. addRecentSticker runs that insert in a write transaction as a suspend call.
 * getStickerByFilePath and getAllRecentStickers both turn cursor rows into beans through readRows.
 * The first does so once, as a suspend call; the second does so again each time the tracker
 * reports a change to the table.
 */
package com.sysalor.editor.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.editor.bean.db.RecentStickerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * This is the Room DAO for the RecentStickerBean table, in the form Room's annotation processor
 * gives it: one row a sticker file, keyed by file_path, with its use count and last use time.
 */
public final class RecentStickerDao_Impl implements RecentStickerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentStickerBean> __insertionAdapterOfRecentStickerBean;

  public RecentStickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentStickerBean = new EntityInsertionAdapter<RecentStickerBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecentStickerBean` (`file_path`,`use_count`,`add_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentStickerBean value) {
        if (value.getFilePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFilePath());
        }
        stmt.bindLong(2, value.getUseCount());
        // add_time is a nullable Long and null becomes SQL NULL. In SQLite, NULL sorts lowest, so
        // such rows come last under getAllRecentStickers' descending order.
        if (value.getAddTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getAddTime());
        }
      }
    };
  }

  @Override
  public Object addRecentSticker(final RecentStickerBean recentStickerBean, final Continuation<? super Unit> continuation) {
    // The true flag runs the block as a write through Room's transaction dispatcher. The explicit
    // begin and end make the insert commit or roll back as a whole.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentStickerBean.insert(recentStickerBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getStickerByFilePath(final String filePath, final Continuation<? super RecentStickerBean> continuation) {
    final String _sql = "select * from recentstickerbean where file_path=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The path is bound before the coroutine starts, so the statement is complete when Room's
    // executor runs it.
    if (filePath == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, filePath);
    }
    // Cancelling the calling coroutine cancels the running query through this signal.
    final android.os.CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecentStickerBean>() {
      @Override
      public RecentStickerBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentStickerBean> _rows = readRows(_cursor);
          // limit 1 yields at most one row; an unknown path returns null rather than throwing.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<RecentStickerBean>> getAllRecentStickers() {
    // Returns the seven newest rows by add_time; use_count plays no part in the order.
    final String _sql = "select * from recentstickerbean order by add_time desc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room matches table names without regard to case, so the lower-case name still ties this
    // LiveData to RecentStickerBean. false means each re-query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recentstickerbean"}, false, new Callable<List<RecentStickerBean>>() {
      @Override
      public List<RecentStickerBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-query of the LiveData reuses the same statement. It is released only when the
        // callable is collected, not after each read.
        _statement.release();
      }
    });
  }

  private static List<RecentStickerBean> readRows(Cursor _cursor) {
    // Column positions are looked up by name once per cursor; a missing column throws instead of
    // reading the wrong one.
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
    final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
    final List<RecentStickerBean> _result = new ArrayList<RecentStickerBean>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final RecentStickerBean _item = new RecentStickerBean();
      _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
      // use_count is NOT NULL, so it is read without a null check.
      _item.setUseCount(_cursor.getInt(_cursorIndexOfUseCount));
      _item.setAddTime(_cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getLong(_cursorIndexOfAddTime));
      _result.add(_item);
    }
    return _result;
  }
}
