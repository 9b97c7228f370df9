package com.sysalor.quickart.db;

import androidx.room.Dao;

/**
 * The QuickArtFunDbBean table; no query of it is called yet.
 */
@Dao
public interface FunDao {
}
