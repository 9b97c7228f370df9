/*
 * Runs the VideoDataBean table's SQL against the database passed to the constructor. The
 * constructor builds two reusable pieces: an insertion adapter for INSERT OR REPLACE and a shared
 * delete statement. Writes run inside a transaction that rolls back if the statement throws. Reads
 * acquire a pooled query, map rows through the bean's setters, and close the cursor and release
 * the query in finally.
 */
package com.sysalor.quickart.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.quickart.bean.db.VideoDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Room DAO of the VideoDataBean table.
 */
public final class VideoDao_Impl implements VideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoDataBean> __insertionAdapterOfVideoDataBean;

  /**
   * One compiled DELETE is reused across calls. acquire hands it out and release in deleteVideo's
   * finally returns it, so it is released even when the delete throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteVideo;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoDataBean = new EntityInsertionAdapter<VideoDataBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VideoDataBean` (`video_name`,`version_code`,`local_path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoDataBean value) {
        // Bound in createQuery's column order: name, version code, path.
        stmt.bindString(1, value.getVideoName());
        stmt.bindLong(2, value.getVersionCode());
        stmt.bindString(3, value.getLocalPath());
      }
    };
    this.__preparedStmtOfDeleteVideo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM VideoDataBean WHERE video_name = ?";
      }
    };
  }

  @Override
  public void insert(final List<VideoDataBean> videoDataBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each bean of the list is inserted in turn within one transaction, so a failure on any bean
      // keeps none of them; an empty list inserts nothing.
      __insertionAdapterOfVideoDataBean.insert(videoDataBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideo(final String videoName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVideo.acquire();
    // A null name binds SQL NULL, and video_name = NULL matches no row, so nothing is deleted.
    if (videoName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, videoName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteVideo.release(_stmt);
    }
  }

  @Override
  public VideoDataBean getVideo(final String videoName) {
    final String _sql = "SELECT * FROM VideoDataBean WHERE video_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Same null rule as deleteVideo: a null name finds no row, and the method returns null.
    if (videoName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, videoName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoDataBean _result;
      // video_name is the primary key, so at most one row matches and only the first is mapped.
      if (_cursor.moveToFirst()) {
        _result = new VideoDataBean();
        _result.setVideoName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_name")));
        _result.setVersionCode(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "version_code")));
        _result.setLocalPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "local_path")));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoDataBean> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoDataBean", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows come back in no set order, since the query has no ORDER BY; an empty table gives an
      // empty list.
      final List<VideoDataBean> _result = new ArrayList<VideoDataBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoDataBean _item = new VideoDataBean();
        _item.setVideoName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_name")));
        _item.setVersionCode(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "version_code")));
        _item.setLocalPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "local_path")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
