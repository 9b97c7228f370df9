package com.sysalor.googlepay.db

import androidx.room.Dao

/**
 * The VIP-info table's DAO. Its queries are run by GooglePayDbRepository through the callables of
 * com.sysalor.googlepay.dao on the implementation's database.
 */
@Dao
interface VipInfoDao
