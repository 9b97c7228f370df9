/*
 * Turns a MaterialLoadSealed source into either a decoded Bitmap or an unstarted Glide request.
 * Each function switches on the variant and sends it to a matching BitmapUtil call or Glide load
 * overload. The three Bitmap functions differ only in which decoder they pick for file, resource
 * and uri sources. The when blocks have no else branch, so a new variant must be handled in every
 * function here or the file stops compiling.
 */
package com.sysalor.editor.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil

/**
 * Decodes with no size hints. The bitmap variant hands back the instance it already holds, and a
 * null from any BitmapUtil call passes straight through to the caller.
 */
fun MaterialLoadSealed.getBitmap(context: Context): Bitmap? = when (this) {
    is MaterialLoadSealed.AssetsMaterial -> {
        BitmapUtil.decodeAsset(context, fileName)
    }
    is MaterialLoadSealed.BitmapMaterial -> {
        bitmap
    }
    is MaterialLoadSealed.DrawableMaterial -> {
        BitmapUtil.drawableToBitmap(drawable)
    }
    is MaterialLoadSealed.FileMaterial -> {
        BitmapUtil.decodeFile(context, filePath)
    }
    is MaterialLoadSealed.ResMaterial -> {
        BitmapUtil.decodeResource(context, resId)
    }
    is MaterialLoadSealed.UriMaterial -> {
        BitmapUtil.decodeUri(context, uri)
    }
}

/**
 * Only file, resource and uri sources receive reqWidth and reqHeight. Asset, bitmap and drawable
 * sources ignore them and come back at whatever size their path yields, so callers cannot assume
 * the result matches the requested dimensions.
 */
fun MaterialLoadSealed.getBitmap(context: Context, reqWidth: Int, reqHeight: Int): Bitmap? = when (this) {
    is MaterialLoadSealed.AssetsMaterial -> {
        BitmapUtil.decodeAsset(context, fileName)
    }
    is MaterialLoadSealed.BitmapMaterial -> {
        bitmap
    }
    is MaterialLoadSealed.DrawableMaterial -> {
        BitmapUtil.drawableToBitmap(drawable)
    }
    is MaterialLoadSealed.FileMaterial -> {
        BitmapUtil.decodeFile(context, filePath, reqWidth, reqHeight)
    }
    is MaterialLoadSealed.ResMaterial -> {
        BitmapUtil.decodeResource(context, resId, reqWidth, reqHeight)
    }
    is MaterialLoadSealed.UriMaterial -> {
        BitmapUtil.decodeUri(context, uri, reqWidth, reqHeight)
    }
}

/**
 * Behaves like the size-less getBitmap for every variant except file and uri, which go to
 * decodeBitmapRealSize and decodeBitmapSourceSize instead.
 */
fun MaterialLoadSealed.getBitmapBySourceSize(context: Context): Bitmap? = when (this) {
    is MaterialLoadSealed.AssetsMaterial -> {
        BitmapUtil.decodeAsset(context, fileName)
    }
    is MaterialLoadSealed.BitmapMaterial -> {
        bitmap
    }
    is MaterialLoadSealed.DrawableMaterial -> {
        BitmapUtil.drawableToBitmap(drawable)
    }
    is MaterialLoadSealed.FileMaterial -> {
        BitmapUtil.decodeBitmapRealSize(context, filePath)
    }
    is MaterialLoadSealed.ResMaterial -> {
        BitmapUtil.decodeResource(context, resId)
    }
    is MaterialLoadSealed.UriMaterial -> {
        BitmapUtil.decodeBitmapSourceSize(context, uri)
    }
}

/**
 * Returns a Glide RequestBuilder that has not been started; the caller still chains options and
 * calls into or submit.
 */
fun loadMaterial(context: Context, materialLoadSealed: MaterialLoadSealed): RequestBuilder<Drawable> = when (materialLoadSealed) {
    is MaterialLoadSealed.AssetsMaterial -> {
        // Asset sources are loaded through their uri property rather than fileName, and disk
        // caching is turned off for this variant alone.
        Glide.with(context)
            .load(materialLoadSealed.uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }
    is MaterialLoadSealed.BitmapMaterial -> {
        Glide.with(context)
            .load(materialLoadSealed.bitmap)
    }
    is MaterialLoadSealed.DrawableMaterial -> {
        Glide.with(context)
            .load(materialLoadSealed.drawable)
    }
    is MaterialLoadSealed.FileMaterial -> {
        Glide.with(context)
            .load(materialLoadSealed.filePath)
    }
    is MaterialLoadSealed.ResMaterial -> {
        Glide.with(context)
            .load(materialLoadSealed.resId)
    }
    is MaterialLoadSealed.UriMaterial -> {
        Glide.with(context)
            .load(materialLoadSealed.uri)
    }
}

/**
 * With isCircle set, every variant gets a CircleCrop transform. Otherwise it defers to the
 * two-argument loadMaterial, so the asset variant keeps disk caching off on both paths.
 */
fun loadMaterial(context: Context, materialLoadSealed: MaterialLoadSealed, isCircle: Boolean): RequestBuilder<Drawable> = if (isCircle) {
    when (materialLoadSealed) {
        is MaterialLoadSealed.AssetsMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.uri)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        is MaterialLoadSealed.BitmapMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.bitmap)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }
        is MaterialLoadSealed.DrawableMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.drawable)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }
        is MaterialLoadSealed.FileMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.filePath)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }
        is MaterialLoadSealed.ResMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.resId)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }
        is MaterialLoadSealed.UriMaterial -> {
            Glide.with(context)
                .load(materialLoadSealed.uri)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }
    }
} else {
    loadMaterial(context, materialLoadSealed)
}

/**
 * Wraps any Int as a resource source with no check that it is a real resource id; a bad id only
 * surfaces when it is decoded or loaded.
 */
fun Int.toMaterialSealed(): MaterialLoadSealed = MaterialLoadSealed.ResMaterial(this)
