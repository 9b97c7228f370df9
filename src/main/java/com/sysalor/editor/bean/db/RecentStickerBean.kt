/*
 * A Room entity that counts a sticker's recent uses and keeps its last use time. The file path is
 * the primary key, so each file has one row.
 */
package com.sysalor.editor.bean.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity
class RecentStickerBean : Serializable{
    @ColumnInfo(name = "file_path")
    @PrimaryKey
    var filePath: String = ""
    //最近使用次数
    @ColumnInfo(name = "use_count")
    var useCount = 0
    //最近使用时间
    @NonNull
    @ColumnInfo(name = "add_time")
    var addTime: Long? = 0
}
