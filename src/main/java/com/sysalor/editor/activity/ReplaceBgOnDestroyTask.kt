/*
 * Deletes the project-replace-bg folder under the app's internal files directory when run.
 */
package com.sysalor.editor.activity

import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib

import java.io.File

object ReplaceBgOnDestroyTask : Runnable {
    override fun run() {
        FileUtil.deleteFile(EditorLib.getContext().filesDir.absolutePath + File.separator + "project-replace-bg")
    }
}
