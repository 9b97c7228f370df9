/*
 * Implements the GalleryService contract, and the AutoService annotation lets callers obtain it by
 * service loading. Most methods build an Intent that carries the click position and, for gallery
 * starts, a bundle of sample images. They then launch GalleryActivity or MultipleGalleryActivity
 * for a result from an Activity or a Fragment. Image lists come from GalleryRepository as RxJava
 * Observables, and the sample for click position 10028 comes from QuickArtRepository by id 8.
 * updateMaterialsCount writes the "semi_finished_count" preference, and freeMaterialsCount reads
 * it against a limit of 6.
 */
package com.sysalor.quickart.service.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.sysalor.common.bean.GalleryFolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.gallery.GalleryService
import com.sysalor.gallery.ui.activity.MultipleGalleryActivity
import com.sysalor.quickart.App
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.dialog.ColorPickerDialog
import com.google.auto.service.AutoService

import androidx.activity.result.ActivityResultCaller
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.FileNotFoundException

import com.sysalor.common.extensions.requestPermission
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import com.sysalor.quickart.repositories.gallery.PhotoListEmitter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * AutoService writes a META-INF/services entry for GalleryService, so ServiceLoader creates this
 * class through its implicit public no-argument constructor.
 */
@AutoService(GalleryService::class)
class GalleryServiceImpl : GalleryService {

    //公共权限请求
    override fun commonRequestPermission(
        activity: FragmentActivity,
        permission: String,
        granted: () -> Unit
    ) {
        // The other two callbacks are empty, so only a grant triggers any action here.
        activity.requestPermission(
            permission,
            granted,
            {},
            {}
        )
    }

    override fun freeMaterialsCount(): Int {
        // VIP users get Integer.MAX_VALUE, which acts as no limit.
        if (App.getApp().isVip) {
            return Integer.MAX_VALUE
        }
        // The stored count defaults to 0 when absent, giving 6 free items. A stored 4 gives 2, and
        // a stored 9 gives -3, which the next line clamps to 0.
        val diff = 6 - SPUtil.getSP("semi_finished_count", 0)
        return if (diff >= 0) diff else 0
    }

    override fun galleryLauncherReqGallery(caller: ActivityResultCaller): BaseActivityResultLauncher<GalleryRequestInfo, GalleryImage> {
        return GalleryLauncher(caller)
    }

    override fun getGalleryFolderList(): Observable<List<GalleryFolder>?> {
        // Observable.create runs the PhotoListEmitter again for every subscriber, so nothing is
        // cached between subscriptions.
        return Observable.create(PhotoListEmitter(GalleryRepository.getInstance())).map { it }
    }

    override fun getGalleryImagesByFolderName(
        folderName: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<GalleryImage>> {
        return GalleryRepository.getInstance()
            .getGalleryImageList(folderName, pageNo = pageNo, pageSize = pageSize)
    }

    override fun getOpenCameraUri(activity: Activity): Uri {
        return FileUtil.getOpenCameraUri(activity)
    }

    /**
     * Only click position 10028 yields samples: the QuickArt item with id 8 as a one-element list.
     * A missing item, or any other position, gives an empty list.
     */
    override suspend fun getSimpleImagesByClickPos(clickPos: Int): ArrayList<GalleryImage> = when (clickPos) {
        10028 -> {
            val simpleImage = QuickArtRepository.getInstance()
                .getSimpleImageByQuickArtId(8)
            if (simpleImage != null) {
                arrayListOf(simpleImage)
            } else {
                arrayListOf()
            }
        }
        else -> arrayListOf()
    }

    override fun openColorPicker(
        fragmentManager: FragmentManager,
        colorListener: (Int) -> Unit
    ) {
        ColorPickerDialog.newInstance()
            .apply {
                // Wraps the Kotlin lambda in the dialog's listener type, so each chosen color int
                // is passed straight to the caller.
                this.colorListener = ColorPickerDialog.ColorChangedListener {
                    colorListener.invoke(it)
                }
            }
            .show(fragmentManager)
    }

    override fun openGallery(activity: Activity, clickPos: Int, requestCode: Int) {
        Intent().apply {
            val bundle = Bundle()
            putExtra("intent_click_position", clickPos)
            setClass(activity, GalleryActivity::class.java)
            putExtras(bundle)
            activity.startActivityForResult(this, requestCode)
        }
    }
    /**
     * Declares for Java callers that the copy can throw FileNotFoundException, which they must
     * handle.
     */
    @Throws(FileNotFoundException::class)
    override fun saveImageToPublicDirectory(context: Context, filePath: String): Uri? =
        copyImageToPublicDirectory(context, filePath)

    override fun startGallery(
        context: Activity,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: ArrayList<Int>?,
        requestCode: Int?
    ) {
        // Each sample id becomes a GalleryImage tagged "sample", in input order. For example, [5,
        // 7] gives two entries. A null list leaves this empty, and the empty list is still put
        // into the bundle.
        val customAddDataToTheTop = arrayListOf<GalleryImage>()

        customSampleList?.forEach {
            customAddDataToTheTop.add(GalleryImage(it, "sample"))
        }

        Intent().apply {
            val bundle = Bundle()
            // The click position goes on the Intent directly. The sample flags go into the bundle,
            // which putExtras copies in below, so all of them arrive as extras of the same Intent.
            putExtra("intent_click_position", clickPos)
            bundle.apply {
                putBoolean("sysalor.gallery.showSample", showSample)
                putParcelableArrayList(
                    "sysalor.gallery.customAddDataToTheTop",
                    customAddDataToTheTop
                )
            }
            setClass(context, GalleryActivity::class.java)
            // putExtras copies the bundle's current contents, so the bundle must be filled before
            // this call.
            putExtras(bundle)
            // A null requestCode becomes 0.
            context.startActivityForResult(this, requestCode ?: 0)
        }
    }

    override fun startGallery(
        context: Fragment,
        clickPos: Int,
        showSample: Boolean,
        customSampleList: ArrayList<Int>?,
        requestCode: Int?
    ) {
        val customAddDataToTheTop = arrayListOf<GalleryImage>()

        customSampleList?.forEach {
            customAddDataToTheTop.add(GalleryImage(it, "sample"))
        }

        Intent().apply {
            val bundle = Bundle()
            putExtra("intent_click_position", clickPos)
            bundle.apply {
                putBoolean("sysalor.gallery.showSample", showSample)
                putParcelableArrayList(
                    "sysalor.gallery.customAddDataToTheTop",
                    customAddDataToTheTop
                )
            }
            // The component is resolved with the fragment's context. The launch goes through the
            // fragment, so the result returns to the fragment rather than to its activity.
            setClass(context.context, GalleryActivity::class.java)
            putExtras(bundle)
            context.startActivityForResult(this, requestCode ?: 0)
        }
    }

    override suspend fun startGalleryFromReplaceSky(context: Activity, requestCode: Int?) {
        // The work runs on the main thread within the caller's coroutine, so it ends with the caller.
        withContext(Dispatchers.Main) {
            // The lookup happens before the activity checks below, so the activity may finish
            // while it runs.
            val simpleImage = QuickArtRepository.getInstance()
                .getSimpleImageByQuickArtId(8)

            val customAddDataToTheTop = arrayListOf<GalleryImage>()
            // The top-of-list samples hold at most this one image, and the list stays empty if the
            // item is missing.
            if (simpleImage != null) customAddDataToTheTop.add(simpleImage)

            Intent().apply {
                val bundle = Bundle()
                putExtra("intent_click_position", 10028)
                bundle.apply {
                    putBoolean("sysalor.gallery.showSample", true)
                    putParcelableArrayList(
                        "sysalor.gallery.customAddDataToTheTop",
                        customAddDataToTheTop
                    )
                }
                setClass(context, GalleryActivity::class.java)
                putExtras(bundle)
                // If the activity has finished or been destroyed by now, nothing is launched and
                // the caller gets no result.
                if (!context.isFinishing && !context.isDestroyed) {
                    context.startActivityForResult(this, requestCode ?: 0)
                }
            }
        }
    }

    override fun startMaterialImageSingleSelectActivity(
        activity: Activity,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    ) {
        Intent().apply {
            val bundle = Bundle()
            putExtra("intent_click_position", clickPos)
            setClass(activity, GalleryActivity::class.java)
            putExtras(bundle)
            activity.startActivityForResult(this, requestCode)
        }
    }

    override fun startMaterialImageSingleSelectActivity(
        fragment: Fragment,
        clickPos: Int,
        onlyShowMaterial: Boolean,
        requestCode: Int
    ) {
        Intent().apply {
            val bundle = Bundle()
            putExtra("intent_click_position", clickPos)
            setClass(fragment.context, GalleryActivity::class.java)
            putExtras(bundle)
            // The result is delivered to the fragment rather than to its host activity.
            fragment.startActivityForResult(this, requestCode)
        }
    }

    override fun startMultipleGalleryActivity(
        activity: Activity
    ) {
    }

    override fun startMultipleGalleryActivityForResult(fragment: Fragment, requestCode: Int) {
        // The activity is launched with no extras.
        Intent(fragment.context, MultipleGalleryActivity::class.java)
            .apply {
                fragment.startActivityForResult(this, requestCode)
            }
    }

    override fun startMultipleGalleryActivityForResult(
        fragment: Fragment,
        layerCount: Int,
        requestCode: Int
    ) {
        Intent(fragment.context, MultipleGalleryActivity::class.java)
            .apply {
                // The layer count is the only extra passed to the multi-select screen.
                putExtra("layer_count", layerCount)
                fragment.startActivityForResult(this, requestCode)
            }
    }

    override fun startMultipleGalleryActivityForResult(
        fragment: Fragment,
        intent: Intent,
        requestCode: Int
    ) {
        // The caller's Intent is used unchanged, so the caller must set its target and extras.
        fragment.startActivityForResult(intent, requestCode)
    }

    override fun updateMaterialsCount(): Disposable {
        // Reads page 0 with a page size of 200 from the materials folder, runs the query on the io
        // scheduler, and handles the result on the main thread.
        return GalleryRepository.getInstance()
            .getGalleryImageList("DCIM/quickArt/Materials/", pageNo = 0, pageSize = 200)
            .map {
                // Only the number of images is kept. singleOrError turns an empty source or a
                // second emission into an error, and the empty error handler ignores it, so the
                // stored count stays unchanged.
                it.size
            }
            .singleOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This value drives freeMaterialsCount: for example, 4 saved materials leave 2
                // free. The returned Disposable lets the caller cancel the update before it is
                // stored.
                SPUtil.setSP("semi_finished_count", it)
                Timber.tag("HomeViewModel")
                    .e("素材已保存的数量:%s", it)
            }, {

            })
    }
}
