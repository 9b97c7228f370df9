/*
 * Maps each kind of material to the matching Glide load call and returns the request unstarted, so
 * the caller still picks the target.
 */
package com.sysalor.artfilter.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.sysalor.common.bean.MaterialLoadSealed

/** An unstarted Glide request for a material's image, wherever it is kept. */
fun loadMaterial(context: Context, material: MaterialLoadSealed): RequestBuilder<Drawable> = Glide.with(context).let {
    // The when is exhaustive over the sealed kinds, so a new kind fails to compile until it gets a
    // branch.
    when (material) {
        is MaterialLoadSealed.ResMaterial -> it.load(material.resId)
        is MaterialLoadSealed.FileMaterial -> it.load(material.filePath)
        is MaterialLoadSealed.UriMaterial -> it.load(material.uri)
        is MaterialLoadSealed.BitmapMaterial -> it.load(material.bitmap)
        is MaterialLoadSealed.DrawableMaterial -> it.load(material.drawable)
        is MaterialLoadSealed.AssetsMaterial -> it.load(material.uri)
    }
}
