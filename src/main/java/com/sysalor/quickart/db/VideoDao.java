/*
 * Keeps one row per video name with its version code and local path: insert adds or replaces by
 * name, getVideo and getAll read, deleteVideo removes.
 */
package com.sysalor.quickart.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sysalor.quickart.bean.db.VideoDataBean;

import java.util.List;

/**
 * The tutorial videos kept on the device.
 */
@Dao
public interface VideoDao {
    @Query("DELETE FROM VideoDataBean WHERE video_name = :videoName")
    void deleteVideo(String videoName);

    /** The video of that name, or null. */
    @Query("SELECT * FROM VideoDataBean WHERE video_name = :videoName")
    VideoDataBean getVideo(String videoName);

    @Query("SELECT * FROM VideoDataBean")
    List<VideoDataBean> getAll();

    /**
     * video_name is the primary key, so a bean with an existing name overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<VideoDataBean> videoDataBeans);
}
