/*
 * A Room entity that stores one remote-config entry as a string key and value, with one row per
 * key.
 */
package com.sysalor.quickart.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteBean(
    /**
     *  远程配置里面的 KEY
     */
    @PrimaryKey
    @ColumnInfo(name = "remote_key")
    var remoteKey: String,
    @ColumnInfo(name = "remote_value")
    var remoteValue: String
)
