/*
 * Decodes imageUri into a nullable Bitmap through BitmapUtil, using the fragment's context.
 */
package com.sysalor.editor.fragment.add

import android.graphics.Bitmap
import android.net.Uri

import com.sysalor.common.util.BitmapUtil

fun AddFragment.decodeImageUri(imageUri: Uri): Bitmap? {
    return BitmapUtil.decodeUriAndCorrectDirection(requireContext(), imageUri)
}
