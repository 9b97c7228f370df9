/*
 * Implements ArtFilterDao over a RoomDatabase with three prepared-statement adapters and one
 * shared cursor reader. Inserts and the row update bind the same twelve columns through bindAll,
 * while deletion and the update's WHERE clause identify a row by art_filter_id together with
 * collect_serial_number. Each read acquires a pooled RoomSQLiteQuery, maps every cursor row to a
 * bean in query, and releases the statement afterwards; insert writes its whole list in one
 * transaction.
 */
package com.sysalor.artfilter.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.artfilter.bean.db.ArtFilterDBBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the ArtFilterDBBean table, in the form Room generates. The database and the update
 * and deletion adapters are public: the collect repositories run them in their own transactions.
 */
public final class ArtFilterDaoImpl implements ArtFilterDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ArtFilterDBBean> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<ArtFilterDBBean> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<ArtFilterDBBean> updateAdapter;

  public ArtFilterDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ArtFilterDBBean>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the indices 1 to 12 that bindAll fills.
        return "INSERT OR REPLACE INTO `ArtFilterDBBean` (`collect_serial_number`,`filter_name`,`art_filter_id`,`icon_image`,`pic_image`,`collect`,`vipFun`,`theme_id`,`category_id`,`title_bg_color`,`expiration_date`,`theme_package_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtFilterDBBean value) {
        bindAll(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ArtFilterDBBean>(database) {
      @Override
      public String createQuery() {
        // A row is deleted only when both its id and its collect serial number match the bean's.
        return "DELETE FROM `ArtFilterDBBean` WHERE `art_filter_id` = ? AND `collect_serial_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtFilterDBBean value) {
        stmt.bindString(1, value.getArtFilterId());
        stmt.bindLong(2, value.getCollectSerialNumber());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ArtFilterDBBean>(database) {
      @Override
      public String createQuery() {
        // Parameters 13 and 14 hold the bean's key for the WHERE clause; since the bean supplies
        // both the new values and the key, changing its id or serial number makes the update miss
        // the stored row.
        return "UPDATE OR ABORT `ArtFilterDBBean` SET `collect_serial_number` = ?,`filter_name` = ?,`art_filter_id` = ?,`icon_image` = ?,`pic_image` = ?,`collect` = ?,`vipFun` = ?,`theme_id` = ?,`category_id` = ?,`title_bg_color` = ?,`expiration_date` = ?,`theme_package_name` = ? WHERE `art_filter_id` = ? AND `collect_serial_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtFilterDBBean value) {
        bindAll(stmt, value);
        stmt.bindString(13, value.getArtFilterId());
        stmt.bindLong(14, value.getCollectSerialNumber());
      }
    };
  }

  /**
   * Booleans are stored as 1 or 0; e.g. collect true binds 1 at index 6.
   */
  private static void bindAll(SupportSQLiteStatement stmt, ArtFilterDBBean value) {
    stmt.bindLong(1, value.getCollectSerialNumber());
    stmt.bindString(2, value.getFilterName());
    stmt.bindString(3, value.getArtFilterId());
    stmt.bindString(4, value.getIconImage());
    stmt.bindString(5, value.getPicImage());
    stmt.bindLong(6, value.getCollect() ? 1 : 0);
    stmt.bindLong(7, value.getVipFun() ? 1 : 0);
    stmt.bindString(8, value.getThemeId());
    stmt.bindLong(9, value.getCategoryId());
    stmt.bindLong(10, value.getTitleBgColor());
    stmt.bindString(11, value.getExpirationDate());
    stmt.bindString(12, value.getThemePackageName());
  }

  @Override
  public void insert(List<? extends ArtFilterDBBean> artFilterDBBeans) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // All beans are written in one transaction: if any insert throws, endTransaction runs without
    // the success mark and none of them are kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(artFilterDBBeans);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ArtFilterDBBean getByArtFilterId(String artFilterId) {
    // The statement comes from Room's pool and is returned to it by the release in query.
    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ArtFilterDBBean WHERE art_filter_id = ? LIMIT 1", 1);
    statement.bindString(1, artFilterId);
    List<ArtFilterDBBean> result = query(statement);
    // LIMIT 1 gives at most one row; an empty result yields null.
    return result.isEmpty() ? null : result.get(0);
  }

  @Override
  public List<ArtFilterDBBean> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ArtFilterDBBean", 0));
  }

  @Override
  public List<ArtFilterDBBean> getCollectList() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ArtFilterDBBean WHERE collect = 1 ORDER BY collect_serial_number DESC", 0));
  }

  private List<ArtFilterDBBean> query(RoomSQLiteQuery statement) {
    database.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal.
    Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      List<ArtFilterDBBean> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        ArtFilterDBBean item = new ArtFilterDBBean();
        // Each column index is looked up by name and throws if the table lacks that column.
        item.setCollectSerialNumber(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "collect_serial_number")));
        item.setFilterName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "filter_name")));
        item.setArtFilterId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "art_filter_id")));
        item.setIconImage(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "icon_image")));
        item.setPicImage(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "pic_image")));
        // Any non-zero stored value reads back as true.
        item.setCollect(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "collect")) != 0);
        item.setVipFun(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "vipFun")) != 0);
        item.setThemeId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "theme_id")));
        item.setCategoryId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "category_id")));
        item.setTitleBgColor(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "title_bg_color")));
        item.setExpirationDate(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "expiration_date")));
        item.setThemePackageName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "theme_package_name")));
        result.add(item);
      }
      return result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws.
      cursor.close();
      statement.release();
    }
  }
}
