package com.sysalor.component.bean

import android.content.Intent

import com.sysalor.common.bean.GalleryImage

import java.io.Serializable

/**
 * GalleryActivity的请求
 * */
data class GalleryRequestInfo(
    var clickPos: Int = 0,//GalleryActivity的点击位置
    var extraData: Intent? = null,//GalleryActivity的携带参数
    var showCameraAndAlbum: Boolean = true,//GalleryActivity是否显示拍照和弹出相册
    var simpleImage: ArrayList<GalleryImage> = arrayListOf(),//GalleryActivity的数据集合
    var showExitDialog: Boolean = false,//GalleryActivity 是否显示退出dialog
    var isFromTools: Boolean = false//GalleryActivity 是否来自工具
) : Serializable
