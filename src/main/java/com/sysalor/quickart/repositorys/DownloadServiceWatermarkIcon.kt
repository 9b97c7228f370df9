/*
 * Downloads the watermark icon on the IO dispatcher into WatermarkRepository's watermark directory
 * as watermark.png. Any exception is caught and dropped, so callers never see a failure.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.quickart.api.QuickArtApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun WatermarkRepository.downloadServiceWatermarkIcon() {
    withContext(Dispatchers.IO) {
        try {
            val dirPath = "${watermarkDir.absolutePath}${File.separator}"
            QuickArtApi.downloadFile("http://cdn.example/uploadFiles/uploadFile/2020102702192569326.webp", dirPath, "watermark.png")
        } catch (e: Exception) {
        }
    }
}
