/*
 * Sealed set of sources an image material can be loaded from (resource id, file path, URI, bitmap
 * or drawable), so a when over it can be exhaustive.
 */
package com.sysalor.quickart.bean

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.annotation.DrawableRes

sealed class MaterialLoadSealed(){
    class ResMaterial(@DrawableRes var resId: Int) : MaterialLoadSealed()
    class FileMaterial(var filePath: String) : MaterialLoadSealed()
    class UriMaterial(var uri: Uri) : MaterialLoadSealed()
    class BitmapMaterial(var bitmap: Bitmap) : MaterialLoadSealed()
    class DrawableMaterial(var drawable: Drawable) : MaterialLoadSealed()
}
