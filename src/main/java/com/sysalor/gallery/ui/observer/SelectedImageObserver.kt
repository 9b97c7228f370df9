package com.sysalor.gallery.ui.observer

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import com.sysalor.gallery.R
import com.sysalor.gallery.bean.ImageBean

/** "Next" of the multiple-pick gallery can be tapped once a picture is picked. */
class SelectedImageObserver(private val activity: Activity) : Observer<List<ImageBean>> {
    override fun onChanged(images: List<ImageBean>?) {
        activity.findViewById<View>(R.id.tv_next)?.isEnabled = !images.isNullOrEmpty()
    }
}
