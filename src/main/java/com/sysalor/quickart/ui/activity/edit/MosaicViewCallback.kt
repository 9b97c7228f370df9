package com.sysalor.quickart.ui.activity.edit

import android.app.Activity
import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import com.sysalor.quickart.ui.fragment.removebrush.BaseRemoveBrushFragment
import com.sysalor.quickart.util.BitmapHolder

/**
 * The mosaic screen as the remove view's owner (it has no brush fragment): the computed picture
 * becomes the editor's picture and the screen answers RESULT_OK.
 */
class MosaicViewCallback(private val activity: Activity) : BaseRemoveBrushFragment.RemoveViewListener(null) {

    // The mosaic screen has no undo, redo or go buttons.
    override fun updateButtons(hasItems: Boolean, hasRedo: Boolean, touching: Boolean) = Unit

    override fun onResult(bitmap: Bitmap?) {
        if (!BitmapUtil.isUseful(bitmap)) return
        BitmapHolder.bitmap = bitmap
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
