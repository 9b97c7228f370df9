package com.sysalor.quickart.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sysalor.quickart.bean.db.AppDataInfoBean;

/**
 * The app's use per day (AppDataInfoBean), one row a day.
 */
@Dao
public interface UserDao {
    /** The row of the day that starts at inTime, or null. */
    @Query("SELECT * FROM AppDataInfoBean WHERE in_time = :inTime")
    AppDataInfoBean queryByInTime(long inTime);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppDataInfoBean appDataInfoBean);
}
