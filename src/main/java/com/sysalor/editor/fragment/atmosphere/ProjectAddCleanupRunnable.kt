/*
 * Runnable that deletes the project-add entry under the internal files directory of the editor
 * library's context.
 */
package com.sysalor.editor.fragment.atmosphere

import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib
import java.io.File

object ProjectAddCleanupRunnable : Runnable {
    override fun run() {
        FileUtil.deleteFile(
            EditorLib.getContext().filesDir.absolutePath
                    + File.separator + "project-add",
        )
    }
}
