/*
 * Implements the ad library's ImageLoader with Glide; displayImage does nothing when the context
 * or the image view is null.
 */
package com.sysalor.material.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.sysalor.ad.adbase.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        context?.let {
            imageView?.let { imageView ->
                Glide.with(it).load(path).into(imageView)
            }
        }
    }
}
