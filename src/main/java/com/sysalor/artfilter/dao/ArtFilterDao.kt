/*
 * Declares the Room queries over the stored art filters; ArtFilterDaoImpl implements them.
 */
package com.sysalor.artfilter.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sysalor.artfilter.bean.db.ArtFilterDBBean

/** The art filters kept on the device: downloaded ones and the user's collected ones. */
@Dao
interface ArtFilterDao {
    /**
     * A row that clashes on a key is replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(artFilterDBBeans: List<ArtFilterDBBean>)

    /**
     * Null when no row matches.
     */
    @Query("SELECT * FROM ArtFilterDBBean WHERE art_filter_id = :artFilterId LIMIT 1")
    fun getByArtFilterId(artFilterId: String): ArtFilterDBBean?

    @Query("SELECT * FROM ArtFilterDBBean")
    fun getAll(): List<ArtFilterDBBean>

    /**
     * Only collected filters, highest collect serial number first.
     */
    @Query("SELECT * FROM ArtFilterDBBean WHERE collect = 1 ORDER BY collect_serial_number DESC")
    fun getCollectList(): List<ArtFilterDBBean>
}
