/*
 * Deletes a file or a whole directory tree depth first and reports whether every deletion
 * succeeded.
 */
package com.sysalor.editor.util

import java.io.File

class FileUtil {
    companion object {
        /**
         * 递归删除文件夹下的所有文件，然后删除它自己，返回值为代表是否删除成功
         */
        @JvmStatic
        fun deleteDirectory(folderPath: String): Boolean {
            val f = File(folderPath)
            if (f.exists() && f.isDirectory) {
                val delFiles = f.listFiles()
                if (delFiles != null && delFiles.isNotEmpty()) {
                    for (delFile in delFiles) {
                        val delFilePath = delFile.absolutePath
                        // Stops at the first failed child, so the children deleted before it stay
                        // deleted and the later ones are left.
                        if (!deleteDirectory(delFilePath)) {
                            //删除子文件失败，全部取消,不删除此文件夹
                            return false
                        }
                    }
                }
            }
            // A plain file skips the loop and comes straight here, and a missing path returns
            // false.
            return f.delete()
        }
    }
}
