/*
 * Writes the editor's first layer to a PNG under the temp folder of the files directory. It then
 * wraps that file's URI in a GalleryImage and starts the sky replacement screen for a result.
 */
package com.sysalor.editor.fragment

import android.net.Uri

import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.constans.ClickPos
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.replacesky.activity.ReplaceSkyActivity

import java.io.File

import kotlinx.coroutines.delay

suspend fun EditorHomeFragment.jumpToRpSky() {
    (activity as? EditorActivity)?.apply {
        showLoading(true)
        val bitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
        // System.nanoTime gives each call its own file name, so repeated jumps do not reuse one
        // path.
        val filePath = BitmapUtil.saveBitmap(bitmap, EditorLib.getFilesDir().absolutePath + File.separator + "temp" + File.separator + "sky_" + System.nanoTime() + ".png")
        val image = GalleryImage()
        image.uri = Uri.fromFile(File(filePath))
        ReplaceSkyActivity.startActivityForResult(this@jumpToRpSky, image, ClickPos.CLICK_POS_EDITOR, EditorHomeFragment.REQUEST_REPLACE_SKY)
        // Hides the indicator only after a 300 ms suspend that follows the launch; delay does not
        // block the thread.
        delay(300)
        showLoading(false)
    }
}
