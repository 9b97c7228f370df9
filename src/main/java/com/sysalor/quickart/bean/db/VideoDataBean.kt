/*
 * Room entity keyed by video name that records a version code and local path.
 */
package com.sysalor.quickart.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class VideoDataBean {
    @PrimaryKey
    @ColumnInfo(name = "video_name")
    var videoName = ""

    @ColumnInfo(name = "version_code")
    var versionCode = 1

    @ColumnInfo(name = "local_path")
    var localPath = ""

    /**
     * Equality ignores localPath, so one name and version at two paths compare equal; hashCode
     * mixes the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is VideoDataBean) {
            videoName == other.videoName && versionCode == other.versionCode
        } else false
    }

    override fun hashCode(): Int {
        return 31 * videoName.hashCode() + versionCode
    }
}
