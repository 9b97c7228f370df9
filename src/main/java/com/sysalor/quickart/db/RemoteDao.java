package com.sysalor.quickart.db;

import androidx.room.Dao;

/**
 * The RemoteBean table; no query of it is called yet.
 */
@Dao
public interface RemoteDao {
}
