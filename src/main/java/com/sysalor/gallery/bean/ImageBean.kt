/*
 * Pairs a picture's Uri with whether the user has picked it.
 */
package com.sysalor.gallery.bean

import android.net.Uri
import java.io.Serializable

data class ImageBean(
    val imageUri: Uri,
    var select: Boolean = false
) : Serializable
