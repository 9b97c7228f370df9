/*
 * Reads device memory, app version, display size and EXIF rotation through Android system
 * services, for the cutout module to call as stateless helpers. Each method starts fresh from the
 * Context or path it is given, except density, screenHeight and screenWidth, which always read
 * AIServiceLib.context, so that context must be set before they are used. Lookups that can fail
 * catch the exception, print it, and return a default (0, null or an empty string) instead of
 * throwing.
 */
package com.sysalor.aiservice.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.exifinterface.media.ExifInterface

import com.sysalor.aiservice.AIServiceLib

/**
 * 裁剪模块用到的一些方法
 *
 */
object CutoutAppUtil {
    @JvmStatic
    fun getMemoryInfo(context: Context): LongArray {
        val memInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memInfo)
        return longArrayOf(memInfo.totalMem, memInfo.availMem, memInfo.threshold)
    }

    @JvmStatic
    fun getRamMemory(context: Context): Float {
        val memInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memInfo)
        return memInfo.totalMem / 1024.0f / 1024.0f
    }

    @JvmStatic
    fun isLowMemory(context: Context): Boolean {
        return false
    }

    /**
     * Returns 0 when the package manager or name is absent or the package cannot be found, so
     * callers cannot tell a lookup failure from a real code of 0.
     */
    fun getAppVersionCode(context: Context): Long {
        var appVersionCode: Long = 0
        val packageManager = context.packageManager
        val packageName = context.packageName
        if (packageManager == null || packageName == null) {
            return appVersionCode
        }
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // longVersionCode exists only from API 28; older devices read the int versionCode and
            // widen it to Long.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appVersionCode
    }

    /**
     * Returns null on lookup failure, and also when the package declares no version name.
     */
    fun getAppVersionName(context: Context): String? {
        var appVersionName: String? = null
        val packageManager = context.packageManager
        val packageName = context.packageName
        if (packageManager == null || packageName == null) {
            return appVersionName
        }
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appVersionName
    }

    /**
     * Reads the EXIF orientation tag from a content Uri and turns it into a clockwise rotation of
     * 0, 90, 180 or 270.
     */
    fun getDegree(context: Context, uri: Uri): Int {
        var degree = 0
        try {
            val ins = context.contentResolver.openInputStream(uri)
            // A null stream throws here and is caught below, giving 0; use closes the stream once
            // ExifInterface has parsed it.
            val exifInterface = ins!!.use { ExifInterface(it) }
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return degree
    }

    /**
     * Same mapping as the Uri overload, but reads the file at a filesystem path; any read error
     * leaves the result at 0.
     */
    fun getDegree(imagePath: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(imagePath)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return degree
    }

    val density: Float
        get() {
            val dm = AIServiceLib.context.resources.displayMetrics
            return dm.density
        }

    fun getHeightInPx(context: Context): Float {
        return context.resources.displayMetrics.heightPixels.toFloat()
    }

    fun getPackageName(context: Context): String {
        var packageName = ""
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            packageName = info.packageName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return packageName
    }

    val screenHeight: Int
        get() {
            val dm = AIServiceLib.context.resources.displayMetrics
            return dm.heightPixels
        }

    val screenWidth: Int
        get() {
            val dm = AIServiceLib.context.resources.displayMetrics
            return dm.widthPixels
        }

    /**
     * Returns the text after the last '/': "a/b/c.png" gives "c.png", a URL ending in '/' gives
     * "", and a string with no '/' is returned whole.
     */
    fun getUrlFileName(url: String): String? {
        return if (TextUtils.isEmpty(url)) {
            ""
        } else {
            val uris = url.split("/").toTypedArray()
            uris[uris.size - 1]
        }
    }

    fun getWidthInPx(context: Context): Float {
        return context.resources.displayMetrics.widthPixels.toFloat()
    }
}
