package com.sysalor.ad.adbase

import android.content.Context
import android.widget.ImageView

/** Loads a native ad's picture (path: a URL or a resource) into an image view. */
abstract class ImageLoader {
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
}
