/*
 * Handles the sky-not-found dialog's callback by closing the dialog. It then either finishes the
 * activity or reopens the photo album.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.editor.R
import com.sysalor.editor.replacesky.dialog.SkyNotFoundTipDialog

class SkyNotFoundTipAction(
    private val activity: ReplaceSkyActivity,
    private val dialog: SkyNotFoundTipDialog
) : (Int?) -> Unit {
    /**
     * The Int argument is not used.
     */
    override fun invoke(integer: Int?) {
        dialog.dismiss()
        if (activity.fromEditor) {
            activity.finish()
        } else {
            // Triggers the album icon's own click handling instead of opening the album directly.
            activity.findViewById<AppCompatImageView>(R.id.iv_photo_album)
                .performClick()
        }
    }
}
