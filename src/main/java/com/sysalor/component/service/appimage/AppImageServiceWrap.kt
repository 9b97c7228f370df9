/*
 * Forwards the editor's picture calls to the AppImageService implementation, when one is
 * registered, and keeps the bitmap for the save-materials dialog. The folder lookup falls back to
 * an empty list, but the online search and the counter update return null instead, so their
 * callers must check for it. getSaveMaterialBitmap returns whatever showSaveMaterialsDialog stored
 * last.
 */
package com.sysalor.component.service.appimage

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.AppImagesBean
import com.sysalor.component.service.AutoServiceUtil
import io.reactivex.Completable
import io.reactivex.Observable

object AppImageServiceWrap {
    /** Loaded once; without an implementation registered, no pictures are found and no dialog shows. */
    private val service: AppImageService? by lazy { AutoServiceUtil.load(AppImageService::class.java) }

    /** The picture that the save-materials dialog shows and saves. */
    private var saveMaterialBitmap: Bitmap? = null

    fun getSaveMaterialBitmap(): Bitmap? = saveMaterialBitmap

    fun getAppImages(folderNames: Array<String>, pageNo: Int, pageSize: Int): Observable<List<AppImagesBean>> =
        service?.getAppImagesByFolderName(folderNames, pageNo, pageSize) ?: Observable.just(emptyList())

    fun getOnlineImages(searchKey: String, pageNo: Int, pageSize: Int): Observable<String>? =
        service?.getOnlineImage(searchKey, pageNo, pageSize)

    fun updateFreeMaterialCount(): Completable? = service?.updateFreeMaterialCount()

    fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        bitmap: Bitmap?,
        clickPos: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit
    ) {
        // Stored before the service is called, and kept even when no service exists, until the
        // next call replaces it.
        saveMaterialBitmap = bitmap
        service?.showSaveMaterialsDialog(fragmentManager, clickPos, bundle, saveMaterialsDialogListener)
    }
}
