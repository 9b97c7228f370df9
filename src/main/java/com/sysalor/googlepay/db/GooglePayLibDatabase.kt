/*
 * Room database at version 1 that stores VIP purchase rows behind a single DAO.
 */
package com.sysalor.googlepay.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean

@Database(entities = [GooglePayVipInfoBean::class], version = 1)
abstract class GooglePayLibDatabase : RoomDatabase() {
    
    abstract fun getVipInfoDao(): VipInfoDao
    
    companion object {
        /**
         * Volatile, so an assigned instance becomes visible to every thread.
         */
        @Volatile
        var instance: GooglePayLibDatabase? = null
    }
    
}
