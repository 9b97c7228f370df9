/*
 * Declares the Room queries for the recent emoticon rows; EmoticonDao_Impl carries them out.
 */
package com.sysalor.quickart.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sysalor.quickart.bean.db.EmoticonsBean;

import java.util.List;

/**
 * The EmoticonsBean table: the text editor's recently used emoticons.
 */
@Dao
public interface EmoticonDao {
    @Query("SELECT * FROM EmoticonsBean ORDER BY insert_time DESC")
    List<EmoticonsBean> getAll();

    /**
     * A row with the same content, which is the table's key, is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EmoticonsBean emoticon);
}
