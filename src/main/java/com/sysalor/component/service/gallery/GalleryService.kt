/*
 * Declares the gallery calls other modules make: picking one image, several images or a material
 * from an activity or a fragment, reading folders and paged images, saving a file to a public
 * directory, getting camera uris, opening a colour picker and reading the free-material count.
 * Most start methods take a requestCode for the caller's result; galleryLauncherReqGallery instead
 * returns a launcher that turns a GalleryRequestInfo into the picked GalleryImage.
 */
package com.sysalor.component.service.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sysalor.common.bean.GalleryFolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.launcher.BaseActivityResultLauncher
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.FileNotFoundException

/**
 * The gallery, as the app module provides it (registered for AutoServiceUtil); reached through
 * GalleryServiceImplWrap.
 */
interface GalleryService {
    /**
     * granted runs once the permission is held; there is no callback for a refusal.
     */
    fun commonRequestPermission(activity: FragmentActivity, permission: String, granted: () -> Unit)

    /**
     * requestCode is nullable here, unlike in the other start methods; the Fragment overload below
     * takes the same arguments.
     */
    fun startGallery(
        context: Activity,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: ArrayList<Int>?,
        requestCode: Int?
    )

    fun startGallery(
        context: Fragment,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: ArrayList<Int>?,
        requestCode: Int?
    )

    /**
     * Besides throwing FileNotFoundException, the call may return null.
     */
    @Throws(FileNotFoundException::class)
    fun saveImageToPublicDirectory(context: Context, filePath: String): Uri?

    suspend fun startGalleryFromReplaceSky(context: Activity, requestCode: Int?)

    fun openGallery(activity: Activity, clickPos: Int, requestCode: Int)

    /**
     * Returns the Disposable so the caller can dispose of the update; freeMaterialsCount reads the
     * count at once.
     */
    fun updateMaterialsCount(): Disposable

    fun freeMaterialsCount(): Int

    fun openColorPicker(fragmentManager: FragmentManager, colorListener: (color: Int) -> Unit)

    /**
     * The emitted list itself may be null.
     */
    fun getGalleryFolderList(): Observable<List<GalleryFolder>?>

    fun getGalleryImagesByFolderName(
        folderName: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<GalleryImage>>

    fun getOpenCameraUri(activity: Activity): Uri

    suspend fun getSimpleImagesByClickPos(clickPos: Int): ArrayList<GalleryImage>

    /**
     * Three overloads: one with defaults, one with a layer count, and one with a caller-built
     * intent.
     */
    fun startMultipleGalleryActivityForResult(fragment: Fragment, requestCode: Int)

    fun startMultipleGalleryActivityForResult(fragment: Fragment, layerCount: Int, requestCode: Int)

    fun startMultipleGalleryActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int)

    fun startMaterialImageSingleSelectActivity(
        activity: Activity,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    )

    fun startMaterialImageSingleSelectActivity(
        fragment: Fragment,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    )

    fun startMultipleGalleryActivity(activity: Activity)

    fun galleryLauncherReqGallery(caller: ActivityResultCaller): BaseActivityResultLauncher<GalleryRequestInfo, GalleryImage>
}
