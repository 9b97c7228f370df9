/*
 * Builds the upgrade steps for versions 1 through 7 from one list of create statements.
 * addMissingTables makes a Migration from a version to the next that runs every statement in
 * CREATE_TABLES. Each statement uses IF NOT EXISTS, so a table already present is left as it is
 * and only absent tables are created.
 */
package com.sysalor.quickart.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The upgrades of the app's database from version 1 to 7. Each one adds the tables that the older
 * version lacks, so that every table of version 7 is there after it.
 */
object QuickArtMigrationUtilKT {
    /** The tables of version 7, as QuickArtDatabase_Impl creates them. */
    val CREATE_TABLES = listOf(
        "CREATE TABLE IF NOT EXISTS `UserDbBean` (`open_id` TEXT NOT NULL, `user_id` TEXT, `end_time` INTEGER NOT NULL, `vip_nums` INTEGER NOT NULL, `pay_type` TEXT, PRIMARY KEY(`open_id`))",
        "CREATE TABLE IF NOT EXISTS `RemoteBean` (`remote_key` TEXT NOT NULL, `remote_value` TEXT NOT NULL, PRIMARY KEY(`remote_key`))",
        "CREATE TABLE IF NOT EXISTS `EmoticonsBean` (`content` TEXT NOT NULL, `use_count` INTEGER NOT NULL, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`content`))",
        "CREATE TABLE IF NOT EXISTS `AppDataInfoBean` (`in_time` INTEGER NOT NULL, `number_of_entries` INTEGER NOT NULL, `show_free_trial_count` INTEGER NOT NULL, `show_interstitial_count` INTEGER NOT NULL, `show_native_count` INTEGER NOT NULL, `show_stay_sub_vip_count` INTEGER NOT NULL, `show_banner_ad_count` INTEGER NOT NULL, PRIMARY KEY(`in_time`))",
        "CREATE TABLE IF NOT EXISTS `CouponData` (`couponId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `grade` TEXT NOT NULL, `pick_up_time` INTEGER NOT NULL, `expire_date` INTEGER NOT NULL, `coupon_price` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `VideoDataBean` (`video_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `local_path` TEXT NOT NULL, PRIMARY KEY(`video_name`))",
        "CREATE TABLE IF NOT EXISTS `QuickArtFunDbBean` (`quick_art_id` INTEGER NOT NULL, `sort_id` INTEGER NOT NULL, `quick_art_name` TEXT NOT NULL, `list_image_url` TEXT NOT NULL, `video_url` TEXT NOT NULL, `simple_image_url` TEXT NOT NULL, PRIMARY KEY(`quick_art_id`))"
    )

    /**
     * For from = 4 this gives the step from 4 to 5; every step does the same work whatever its
     * numbers.
     */
    private fun addMissingTables(from: Int) = object : Migration(from, from + 1) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // A table that already exists keeps its old columns, because IF NOT EXISTS skips the
            // whole statement.
            CREATE_TABLES.forEach { database.execSQL(it) }
        }
    }

    /**
     * Room chains these by their numbers, so an upgrade from 3 to 7 runs 3_4 through 6_7. The
     * first step creates what is missing, and the later ones find every table present.
     */
    val MIGRATION_1_2 = addMissingTables(1)
    val MIGRATION_2_3 = addMissingTables(2)
    val MIGRATION_3_4 = addMissingTables(3)
    val MIGRATION_4_5 = addMissingTables(4)
    val MIGRATION_5_6 = addMissingTables(5)
    val MIGRATION_6_7 = addMissingTables(6)
}
