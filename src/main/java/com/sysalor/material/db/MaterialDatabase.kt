/*
 * Gives the app one Room database of downloaded material packages, reached through materialDao.
 */
package com.sysalor.material.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.db.material.MaterialPackageDao

/** The downloaded materials: one row a theme package (material_package_bean). */
@Database(entities = [MaterialPackageBean::class], version = 1)
abstract class MaterialDatabase : RoomDatabase() {
    abstract fun materialDao(): MaterialPackageDao

    companion object {
        /**
         * The volatile field lets later callers skip the lock, and the second null check inside it
         * stops two threads from each building a database.
         */
        @Volatile
        private var instance: MaterialDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): MaterialDatabase =
            instance ?: synchronized(this) {
                // allowMainThreadQueries lets DAO calls run on the UI thread, and clearAllTables
                // in MaterialDatabase_Impl relies on it to pass its thread check.
                instance ?: Room.databaseBuilder(context, MaterialDatabase::class.java, "material-db")
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
