/*
 * A Room entity for an emoticon, keyed by its content text, with a use count and an insert time.
 */
package com.sysalor.quickart.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
class EmoticonsBean {
    @PrimaryKey
    var content = ""

    @ColumnInfo(name = "use_count")
    var useCount = 0

    @ColumnInfo(name = "insert_time")
    var insertTime: Long = 0;

    /**
     * Room skips this constructor and uses the empty one, then sets each field through its
     * property.
     */
    @Ignore
    constructor(useCount: Int, content: String) {
        this.useCount = useCount
        this.content = content
    }

    constructor() {}
}
