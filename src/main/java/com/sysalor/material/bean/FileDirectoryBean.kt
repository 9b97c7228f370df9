package com.sysalor.material.bean

import android.net.Uri
import com.sysalor.material.util.UndoRedoLinkedList
import java.io.Serializable

/**
 * Required by UndoRedoLinkedList.Entry. This bean holds no resources, so onDestroy does nothing.
 */
data class FileDirectoryBean(
    var fileType: Int, //文件类型 0 文件夹 1 字体文件
    var path: String,  //路径
    var titleName: String, //文件名称
    var uri: Uri? = null, //文件URI
    var folderCount: Int = 0, //文件夹下的文件夹数量
    var typefaceFileCount: Int = 0, //文件夹下的字体文件数量
) : Serializable, UndoRedoLinkedList.Entry {

    /**
     * fileType holds one of these two values.
     */
    companion object {
        const val FILE_TYPE_FOLDER = 0 //文件类型 文件夹
        const val FILE_TYPE_TYPEFACE = 1 //文件类型 字体
    }

    override fun onDestroy() {

    }
}
