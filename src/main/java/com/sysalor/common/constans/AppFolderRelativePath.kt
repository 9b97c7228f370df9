/*
 * Holds relative folder paths as compile-time string constants inside the companion of an
 * annotation class. Most paths extend APP_FOLDER_ROOT and end with a slash.
 */
package com.sysalor.common.constans

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention drops the annotation from compiled output, and each const value is inlined
 * wherever it is used.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppFolderRelativePath{
    companion object {
        const val InternalDirectoryShareImageFolder = "Pictures/ShareInsImage/"

        /**
         * APP_FOLDER_ROOT has no trailing slash, so each template adds one; MyWorks becomes
         * "DCIM/quickArt/".
         */
        const val APP_FOLDER_ROOT = "DCIM/quickArt"
        const val Background = "$APP_FOLDER_ROOT/Background/"
        const val Materials = "$APP_FOLDER_ROOT/Materials/"
        const val MyWorks = "$APP_FOLDER_ROOT/"
        const val TEMP_EDIT = "DCIM/tempEdit"

        const val DiyDoutu = "$APP_FOLDER_ROOT/diyDoutu/"
        const val Doutu = "$APP_FOLDER_ROOT/Doutu/"
        const val IdPhoto = "$APP_FOLDER_ROOT/IdPhoto/"
    }
}
