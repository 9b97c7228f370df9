/*
 * Holds one tutorial video's details for transfer by Serializable or Parcel. Parceling writes five
 * strings and then one byte, and the Parcel constructor reads them back in that same order, so
 * both must change together.
 */
package com.sysalor.component.bean

import android.os.Parcel
import android.os.Parcelable

import com.sysalor.common.bean.MaterialLoadSealed

import java.io.Serializable

/**
 * 教程实体
 */
data class TutorialBean(
    /**
     * 教程标题
     */
    var videoTitle: String,
    /**
     * 教程详情
     */
    var videoDesc: String,

    /**
     * 教程名称
     */
    var videoName: String?,

    /**
     * 教程链接
     */
    var videoUrl: String,

    /*
    * 本地视频地址
    * */
    var videoLocalPath: String? = "",
    //视频第一帧的图片
    var firstFrameMaterialLoadSealed: MaterialLoadSealed? = null,
    var isDownloading: Boolean = false,
    var isClick: Boolean = false
) : Serializable, Parcelable {
    /**
     * A null title, description or url reads back as an empty string; the first frame is always
     * null and isClick always false, since neither is parceled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        null,
        parcel.readByte() != 0.toByte(),
        false
    ) {

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoTitle)
        parcel.writeString(videoDesc)
        parcel.writeString(videoName)
        parcel.writeString(videoUrl)
        parcel.writeString(videoLocalPath)
        // The reader treats any non-zero byte as true.
        parcel.writeByte(if (isDownloading) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<TutorialBean> {
        override fun createFromParcel(parcel: Parcel): TutorialBean {
            return TutorialBean(parcel)
        }

        override fun newArray(size: Int): Array<TutorialBean?> {
            return arrayOfNulls(size)
        }
    }
}
