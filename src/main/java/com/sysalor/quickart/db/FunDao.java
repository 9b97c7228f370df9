package com.sysalor.quickart.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.sysalor.quickart.bean.db.QuickArtFunDbBean;
import java.util.List;

/**
 * The QuickArtFunDbBean table: the downloaded urls of each quick-art function.
 */
@Dao
public interface FunDao {
    @Query("SELECT * FROM QuickArtFunDbBean WHERE quick_art_id = :quickArtId")
    QuickArtFunDbBean findById(int quickArtId);

    @Query("SELECT * FROM QuickArtFunDbBean WHERE quick_art_id = :quickArtId")
    QuickArtFunDbBean findById2(int quickArtId);

    /** Every function record, in the order that the remote list gave them (sort_id). */
    @Query("SELECT * FROM QuickArtFunDbBean ORDER BY sort_id")
    List<QuickArtFunDbBean> queryAll();

    /** Stores the functions of the remote list; a function already stored is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<QuickArtFunDbBean> list);
}
