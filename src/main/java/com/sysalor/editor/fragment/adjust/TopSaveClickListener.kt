/*
 * Handles the save button. Unless the fragment is busy, it logs an analytics event chosen by the
 * fragment's level and shows a loading view. It then saves the GL image to a bitmap on the IO
 * dispatcher. Back on the main thread, it puts the bitmap and adjustParams into shared caches,
 * returns RESULT_OK and finishes the activity.
 */
package com.sysalor.editor.fragment.adjust

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *
 * 保存按钮，监听
 */
class TopSaveClickListener(
    private val fragment: AdjustFragment
) : View.OnClickListener {
    override fun onClick(view: View) {

        // While the fragment is busy, a tap does nothing at all, not even logging.
        if (fragment.isBusy()) {
            return
        }

        // A level other than 0 or 1 logs no event, but the save still goes ahead.
        when (fragment.level) {
            0 -> {
                fragment.context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_adjust,
                    R.string.anal_save_click1
                )
            }
            1 -> {
                fragment.context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_add,
                    R.string.anal_adjust,
                    R.string.anal_save_click1
                )
            }
        }
        fragment.view?.findViewById<View>(R.id.view_loading)?.isVisible = true

        fragment.launch(Dispatchers.IO) {
            // If the view or its image is null, outputBitmap is set to null, yet the result below
            // is still RESULT_OK.
            BitmapCache.outputBitmap = fragment.glImageView?.getGLImage()?.save()

            withContext(Dispatchers.Main) {
                // Both caches are filled before setResult and finish, so they are set by the time
                // the activity closes.
                ParamsCache.adjustParams = fragment.adjustParams
                fragment.activity?.setResult(Activity.RESULT_OK, Intent())
                fragment.view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                fragment.activity?.finish()
            }
        }
    }
}
