/*
 * Room migrations: a fixed step from 2 to 3, plus a helper that wraps a lambda as a migration
 * between any two versions.
 */
package com.sysalor.editor.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Keeps the table's schema but drops every stored row.
        database.execSQL("delete from RecentStickerBean")
    }
}

fun migrationOf(
    lastVersion: Int,
    targetVersion: Int,
    sql: (database: SupportSQLiteDatabase) -> Unit
) = object : Migration(lastVersion, targetVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        sql.invoke(database)
    }
}
