/*
 * Defines the Room database behind the app's seven entity tables at schema version 7, and hands
 * out one shared instance through getInstance. The first call builds it under a lock, and later
 * calls return the stored instance. Migrations from 1 to 2 through 6 to 7 are chained, so a
 * database installed at any earlier version is upgraded one step at a time. Callers reach the
 * tables through the DAO accessors, which Room generates.
 */
package com.sysalor.quickart.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.sysalor.quickart.bean.db.AppDataInfoBean
import com.sysalor.quickart.bean.db.CouponData
import com.sysalor.quickart.bean.db.EmoticonsBean
import com.sysalor.quickart.bean.db.QuickArtFunDbBean
import com.sysalor.quickart.bean.db.RemoteBean
import com.sysalor.quickart.bean.db.UserDbBean
import com.sysalor.quickart.bean.db.VideoDataBean

import com.sysalor.quickart.db.migration.QuickArtMigrationUtilKT

import kotlin.jvm.JvmStatic

@Database(
    entities = [UserDbBean::class, RemoteBean::class, EmoticonsBean::class, AppDataInfoBean::class, CouponData::class,VideoDataBean::class,QuickArtFunDbBean::class],
    version = 7
)
abstract class QuickArtDatabase : RoomDatabase() {

    companion object {
        /**
         * Volatile makes a write from the builder thread visible to threads that read it before
         * entering the lock.
         */
        @Volatile
        var instance: QuickArtDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): QuickArtDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            return instance ?: synchronized(this) {
                // allowMainThreadQueries lets DAO calls run on the UI thread, where Room would
                // otherwise throw.
                instance ?: Room.databaseBuilder(
                    context, QuickArtDatabase::class.java, "quickArt-db"
                )
                    .allowMainThreadQueries()
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_1_2)
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_2_3)
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_3_4)
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_4_5)
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_5_6)
                    .addMigrations(QuickArtMigrationUtilKT.MIGRATION_6_7)
                    .build()
                    .also { instance = it }
            }
        }
    }

    abstract fun userDao(): UserDao

    abstract fun remoteDao(): RemoteDao

    abstract fun funDao(): FunDao

    abstract fun emoticonDao(): EmoticonDao

    abstract fun videoDao(): VideoDao
}
