/*
 * A serializable Room entity for one quick-art item. It holds a caller-supplied ID, a sort order,
 * a name, and URLs for the list image, the video and the sample image.
 */
package com.sysalor.quickart.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity
class QuickArtFunDbBean : Serializable {
    /**
     * quickArtId is a primary key that Room does not generate, so inserting an ID that already
     * exists clashes with the stored row.
     */
    @ColumnInfo(name = "quick_art_id")
    @PrimaryKey
    var quickArtId = 0//主键ID
    @ColumnInfo(name = "sort_id")
    var sortId = 0  //排序
    @ColumnInfo(name = "quick_art_name")
    var quickArtName = "" //名字
    @ColumnInfo(name = "list_image_url")
    var listImageUrl = "" //列表图
    @ColumnInfo(name = "video_url")
    var videoUrl = ""  //视频
    @ColumnInfo(name = "simple_image_url")
    var simpleImageUrl = "" //样本图

    /**
     * Puts the sort order first, then the ID and name, and puts each of the three URLs on its own
     * line.
     */
    override fun toString(): String {
        return "排序:" + sortId + ", quickArtId:" + quickArtId + ", 名称:" + quickArtName +",\n 列表图:" + listImageUrl + " \n 视频:" + videoUrl + " \n 样本图:" + simpleImageUrl
    }
}
