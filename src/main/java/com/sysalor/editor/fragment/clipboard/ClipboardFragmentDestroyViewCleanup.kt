/*
 * Deletes the project-clipboard folder under the app's files directory, the same folder removed
 * before saving.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib
import java.io.File

internal fun ClipboardFragment.clearProjectOutputFolder() {
    val filesDir = EditorLib.getContext().filesDir
    FileUtil.deleteFile(filesDir.absolutePath + File.separator + "project-clipboard")
}
