package com.sysalor.quickart.db;

import androidx.room.Dao;
import androidx.room.Query;
import com.sysalor.quickart.bean.db.RemoteBean;
import java.util.List;

/**
 * The RemoteBean table: the remote config's values, one row a key.
 */
@Dao
public interface RemoteDao {
    @Query("SELECT * FROM RemoteBean")
    List<RemoteBean> getAll();
}
