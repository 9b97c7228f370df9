/*
 * Forwards gallery, permission, color-picker and material-image calls to a GalleryService
 * implementation that AutoServiceUtil loads once, when this object is first used. Every method
 * calls through a nullable service reference. If loading produced no implementation, calls that
 * return nothing do nothing. The others hand back fixed fallbacks instead of failing: null, an
 * empty Observable or list, a Disposable that is already complete, or a count of 3.
 */
package com.sysalor.component.service.gallery.wrap

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.gallery.GalleryService

import java.io.FileNotFoundException

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object GalleryServiceImplWrap {
    /**
     * Loaded a single time during object initialization and never reassigned, so a null result
     * leaves every call below on its fallback path.
     */
    private val service = AutoServiceUtil.load(GalleryService::class.java)

    /**
     * Without a service the permission is never requested and granted is never invoked, so callers
     * must not depend on the callback firing.
     */
    fun commonRequestPermission(activity: FragmentActivity, permission: String, granted: () -> Unit) {
        service?.commonRequestPermission(activity, permission, granted)
    }

    fun startGallery(
        context: Activity,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: java.util.ArrayList<Int>?,
        requestCode: Int?
    ) {
        service?.startGallery(context, clickPos, showSample, customSampleList, requestCode)
    }

    fun startGallery(
        context: Fragment,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: java.util.ArrayList<Int>?,
        requestCode: Int?
    ) {
        service?.startGallery(context, clickPos, showSample, customSampleList, requestCode)
    }

    /**
     * The FileNotFoundException comes only from the service call. With no service nothing is saved
     * and the caller gets null.
     */
    @Throws(FileNotFoundException::class)
    fun saveImageToPublicDirectory(context: Context, filePath: String): Uri? {
        return service?.saveImageToPublicDirectory(context, filePath)
    }

    suspend fun startGalleryFromReplaceSky(context: Activity, requestCode: Int? = null) {
        // Either form of return yields Unit, so the caller simply resumes once the service's
        // suspend call finishes, or resumes at once when there is none.
        return service?.startGalleryFromReplaceSky(context, requestCode) ?: return
    }

    fun openGallery(activity: Activity, clickPos: Int, requestCode: Int) {
        service?.openGallery(activity, clickPos, requestCode)
    }

    fun updateMaterialsCount(): Disposable {
        // The fallback subscribes to an empty Observable, which completes immediately. Callers
        // still get a non-null Disposable they can dispose unconditionally.
        return service?.updateMaterialsCount() ?: Observable.empty<String>().subscribe()
    }

    fun freeMaterialsCount(): Int {
        // Without a service the count is the fixed value 3, not zero.
        return service?.freeMaterialsCount() ?: 3
    }

    fun openColorPicker(
        fragmentManager: FragmentManager,
        colorListener: (color: Int) -> Unit
    ) {
        service?.openColorPicker(fragmentManager, colorListener)
    }

    fun getGalleryImagesByFolderName(
        folderName: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<GalleryImage>> {
        // The empty fallback completes without emitting, so a subscriber's onNext never runs and
        // only completion is signalled.
        return service?.getGalleryImagesByFolderName(folderName, pageNo, pageSize) ?: Observable.empty()
    }

    suspend fun getSimpleImagesByClickPos(clickPos: Int): ArrayList<GalleryImage> {
        // Returns a fresh empty list each time the service is absent, so callers may modify it.
        return service?.getSimpleImagesByClickPos(clickPos) ?: arrayListOf()
    }

    fun startMultipleGalleryActivityForResult(fragment: Fragment, layerCount: Int, requestCode: Int) {
        service?.startMultipleGalleryActivityForResult(fragment, layerCount, requestCode)
    }

    fun startMaterialImageSingleSelectActivity(
        activity: Activity,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    ) {
        service?.startMaterialImageSingleSelectActivity(activity, clickPos, onlyShowMaterial, requestCode)
    }

    fun startMaterialImageSingleSelectActivity(
        fragment: Fragment,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    ) {
        service?.startMaterialImageSingleSelectActivity(fragment, clickPos, onlyShowMaterial, requestCode)
    }

    fun startMultipleGalleryActivity(activity: Activity) {
        service?.startMultipleGalleryActivity(activity)
    }

    /**
     * Null when no service is loaded; callers must check before registering or launching.
     */
    fun galleryLauncherReqGallery(caller: ActivityResultCaller): BaseActivityResultLauncher<GalleryRequestInfo, GalleryImage>? {
        return service?.galleryLauncherReqGallery(caller)
    }
}
