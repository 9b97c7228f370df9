/*
 * Provides one lazily created repository whose only state is the watermark icon directory, a
 * downloads/other subpath inside the app's internal files directory. The download extension writes
 * into it.
 */
package com.sysalor.quickart.repositorys

import android.os.Environment
import com.sysalor.quickart.App
import java.io.File

class WatermarkRepository {
    companion object {
        private val instance: Lazy<WatermarkRepository> = lazy {
            WatermarkRepository()
        }

        fun getInstance(): WatermarkRepository {
            return instance.value
        }
    }

    /**
     * 水印图标下载目录
     */
    val watermarkDir =
            File(App.getApp().filesDir,
                    "${Environment.DIRECTORY_DOWNLOADS}${File.separator}other")
}
