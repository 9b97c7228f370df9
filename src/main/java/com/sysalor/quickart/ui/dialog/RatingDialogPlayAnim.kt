package com.sysalor.quickart.ui.dialog

import androidx.core.view.isVisible
import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlinx.android.synthetic.main.dialog_rating.*
import kotlinx.coroutines.delay

// Lets the star animation play, then updates its view and stops the GIF
suspend fun PlayAnimListener.showAnimAfterDelay(resource: GifDrawable?) {
    // Waits 2600 ms so the GIF can play before it is stopped.
    delay(2600)
    dialog.iv_anim?.let { it.isVisible = true }
    resource?.stop()
}
