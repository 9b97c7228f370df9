package com.sysalor.quickart.util

import android.net.Uri
import java.io.File

/** File Uris of local paths. */
object UriUtil {
    /** The file Uri of path; null for a null path. */
    @JvmStatic
    fun fromPath(path: String?): Uri? = path?.let { Uri.fromFile(File(it)) }
}
