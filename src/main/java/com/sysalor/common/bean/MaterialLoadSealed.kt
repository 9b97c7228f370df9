package com.sysalor.common.bean

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes

/**
 * Where a material's image is loaded from; a when over the subclasses is exhaustive.
 */
sealed class MaterialLoadSealed {
    class ResMaterial(@DrawableRes var resId: Int) : MaterialLoadSealed()
    class FileMaterial(var filePath: String) : MaterialLoadSealed()
    class UriMaterial(var uri: Uri) : MaterialLoadSealed()
    class BitmapMaterial(var bitmap: Bitmap) : MaterialLoadSealed()
    class DrawableMaterial(var drawable: Drawable) : MaterialLoadSealed()

    /** A file in the app's assets, by its path there. */
    class AssetsMaterial(var fileName: String) : MaterialLoadSealed() {
        val uri: Uri
            get() = Uri.parse("file:///android_asset/$fileName")
    }
}
