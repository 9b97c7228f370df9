/*
 * Implements the AppImageService contract. It pages gallery images from one or several folders and
 * wraps each uri in an AppImagesBean. It also runs an online photo search and returns the hits as
 * JSON, reports the free material allowance, and builds and shows SaveMaterialsDialog. Both dialog
 * methods fill a Bundle of arguments, attach the bitmap from AppImageServiceWrap when one exists,
 * wire the dialog callbacks and then show it.
 */
package com.sysalor.quickart.service.appimage

import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.SPUtil
import com.sysalor.component.bean.AppImagesBean
import com.sysalor.component.service.appimage.AppImageService
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.component.service.appimage.NormalSaveMaterialDialogListener
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.dialog.materialsave.SaveMaterialsDialog
import com.google.auto.service.AutoService
import com.google.gson.Gson

import com.sysalor.quickart.repositories.OnlineSearchRepository
import com.sysalor.quickart.repositories.gallery.GalleryMapper
import com.sysalor.quickart.repositories.gallery.GalleryRepository

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * AutoService generates the ServiceLoader registration that lets callers of AppImageService find
 * this implementation.
 */
@AutoService(AppImageService::class)
class AppImageServiceImpl: AppImageService {

    override fun getAppImagesByFolderName(
        folderName: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<AppImagesBean>> {
        // Each emitted page is flattened to single items, mapped and gathered by toList. toList
        // emits only when the upstream completes, so a source that never completes yields no list.
        return GalleryRepository
            .getInstance()
            .getAppImagesByFolderName(folderName, pageNo, pageSize)
            .flatMap { it ->
                Observable.fromIterable(it)
            }
            .map {
                AppImagesBean(MaterialLoadSealed.UriMaterial(it.uri))
            }
            .toList()
            .toObservable()
    }

    override fun getAppImagesByFolderName(
        folderNames: Array<String>,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<AppImagesBean>> {
        // Works like the single-folder overload, but queries several folders at once and passes
        // GalleryRepository.defaultSort as the sort order.
        return GalleryRepository
            .getInstance()
            .getAppImagesByFolderName(
                folderNames,
                pageNo,
                pageSize,
                GalleryRepository.defaultSort
            )
            .flatMap { it ->
                Observable.fromIterable(it)
            }
            .map {
                AppImagesBean(MaterialLoadSealed.UriMaterial(it.uri))
            }
            .toList()
            .toObservable()
    }

    override fun getOnlineImage(searchKey: String, pageNo: Int, pageSize: Int): Observable<String> {
        return OnlineSearchRepository.instance
            .search(searchKey, "photo", pageNo)
            .toObservable()
            .map {
                // Only the hits of the search result are kept. A new Gson serializes them to a
                // JSON string for each emission.
                Gson().toJson(it.hits)
            }
    }

    override fun freeMaterialsCount(): Int {
        // VIP users get Int.MAX_VALUE, so any comparison against the allowance passes. Other users
        // get the stored count, which is 0 when nothing was saved.
        return if (App.getApp().isVip) {
            Int.MAX_VALUE
        } else {
            SPUtil.getSP("sp_free_material_count", 0)
        }
    }

    /**
     * Reads the first page, up to 30 items, from the same directory that saveMaterialsDialog saves
     * into. It completes once the first mapped element arrives, and elementAtOrError(0) fails if
     * the source completes without emitting.
     */
    override fun updateFreeMaterialCount(): Completable {
        return GalleryRepository
            .getInstance()
            .getAppImagesByFolderName(
                "DCIM/quickArt/Materials/",
                0,
                30
            )
            .map(GalleryMapper.mapper)
            .elementAtOrError(0)
            .ignoreElement()
    }

    override fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit
    ) {
        // Writes into the caller's Bundle, so the caller's object is changed too.
        bundle.putInt("intent_click_position", clickPos)
        val saveMaterialsDialogFragment = SaveMaterialsDialog()
        saveMaterialsDialogFragment.arguments = bundle
        val listener = NormalSaveMaterialDialogListener()

        // The dialog bitmap is set only when the wrap returns a non-null bitmap; otherwise the
        // dialog keeps its own default.
        AppImageServiceWrap?.run {
            getSaveMaterialBitmap()?.run {
                saveMaterialsDialogFragment.bitmap = this
            }
        }

        // The caller fills in the listener fields here, before the callbacks are wired. Each
        // callback reads its field only when invoked, and a handler left null does nothing.
        saveMaterialsDialogListener(listener)

        saveMaterialsDialogFragment.addBgCallback =
            { listener.clickLeftBtnListener?.invoke() }

        saveMaterialsDialogFragment.saveCallback =
            { listener.clickRightBtnListener?.invoke() }

        saveMaterialsDialogFragment.closeCallback =
            { listener.closeDialogListener?.invoke() }

        saveMaterialsDialogFragment.cancelCallback =
            { listener.cancelDialogListener?.invoke() }

        saveMaterialsDialogFragment.onSavedListener = {
            listener.saveSuccessListener?.invoke(it)
        }
        saveMaterialsDialogFragment.show(fragmentManager)
    }

    override fun saveMaterialsDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        showAddBackgroundBtn: Boolean,
        clickSaveSuccessListener: (Uri) -> Unit,
        clickAddBg: () -> Unit,
        closeListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        val saveMaterialsDialogFragment = SaveMaterialsDialog()
        val bundle = Bundle()
        bundle.putInt("intent_click_position", clickPos)
        bundle.putString(
            "IMAGE_TEMP_PATH",
            ""
        )
        // Saved materials go to the public directory that updateFreeMaterialCount reads from.
        bundle.putString(
            "save_image_public_directory",
            "DCIM/quickArt/Materials/"
        )

        bundle.putBoolean("show_left_btn", showAddBackgroundBtn)
        saveMaterialsDialogFragment.arguments = bundle

        AppImageServiceWrap?.run {
            getSaveMaterialBitmap()?.run {
                saveMaterialsDialogFragment.bitmap = this
            }
        }

        // Unlike showSaveMaterialsDialog, the caller's lambdas are assigned directly rather than
        // routed through a NormalSaveMaterialDialogListener.
        saveMaterialsDialogFragment.closeCallback = closeListener

        saveMaterialsDialogFragment.addBgCallback = clickAddBg

        saveMaterialsDialogFragment.onSavedListener = clickSaveSuccessListener

        saveMaterialsDialogFragment.cancelCallback = cancelListener

        saveMaterialsDialogFragment.show(fragmentManager)
    }
}
