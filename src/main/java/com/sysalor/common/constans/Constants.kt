/*
 * Holds the Google Play store's package and main activity class names, plus folder name constants
 * nested in an annotation class.
 */
package com.sysalor.common.constans

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object Constants {
    const val GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending"
    const val GOOGLE_PLAY_MAIN_ACTIVITY = "com.google.android.finsky.activities.MainActivity"

    /**
     * RUNTIME retention keeps this annotation visible to reflection. The folder names inside carry
     * no separators; MyWorks is just "quickArt".
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AppFolder {
        companion object {
            const val temp = "temp"
            const val MyWorks = "quickArt"
            const val Materials = "Materials"
            const val Background = "Background"
            const val other = "other"
        }
    }
}
