/*
 * Glide listener for the rating dialog's GIF: when the drawable is ready, showAnimAfterDelay runs
 * in a coroutine in the dialog's lifecycleScope, so it is cancelled with that lifecycle.
 */
package com.sysalor.quickart.ui.dialog

import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlinx.coroutines.launch

/**
 * The rating dialog's star animation: once the GIF is ready it plays, and showAnimAfterDelay
 * stops it.
 */
class PlayAnimListener(val dialog: RatingDialog) : RequestListener<GifDrawable> {
    /**
     * Returning false leaves the failure to Glide's normal handling.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean) = false

    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        dialog.lifecycleScope.launch { showAnimAfterDelay(resource) }
        // Returning false lets Glide still put the GIF on its target.
        return false
    }
}
