/*
 * Exposes photo-mask menus, shape and pattern lists, shape downloads and shape bitmaps to the UI
 * by delegating to repository singletons. Shape bitmap loading picks one of three paths: assets
 * are decoded locally, served materials whose local file is missing are first reloaded from
 * storage by theme id, and everything else is loaded through the bitmap repository. Only the asset
 * and download streams switch back to the main thread here; the other streams keep whatever
 * threading their repositories give them.
 */
package com.sysalor.editor.viewmodel.photomask

import android.app.Application
import android.graphics.Bitmap
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.PhotoMaskFunBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.repository.DoubleExpRepository
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.repository.photomask.PhotoMaskRepository
import com.sysalor.editor.viewmodel.BaseAndroidViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhotoMaskViewModel(application: Application) : BaseAndroidViewModel(application) {

    fun getPhotoMaskMenus(): List<PhotoMaskFunBean> {
        return PhotoMaskRepository.instance.getPhotoMaskMenus()
    }

    fun normalPhotoMaskShapeItem(): List<MaterialDataItemBean> {
        return mutableListOf(PhotoMaskRepository.instance.normalShapeItem())
    }

    fun getNormalAssetsMaskShapeDatas(): List<MaterialDataItemBean> {
        return PhotoMaskRepository.instance.assetsShape()
    }

    /**
     * The list type defaults to "PhotoMask", while the pattern list below always requests
     * "Photo_mask_picture_material" through the same repository call.
     */
    fun getPhotoMaskShapeLists(pageNo: Int, materialTypeApi: String = "PhotoMask"): Observable<List<MaterialDataItemBean>> {
        return PhotoMaskRepository.instance.getShapeList(materialTypeApi, pageNo)
    }

    fun getPhotoMaskPatternLists(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return PhotoMaskRepository.instance.getShapeList("Photo_mask_picture_material", pageNo)
    }

    /**
     * Assets materials are decoded locally; every other material is loaded through the repository.
     */
    fun getShapeBitmap(materialDataItemBean: MaterialDataItemBean): Observable<Bitmap> {
        // Only the first material bean in the package drives the path choice; it is null when the
        // package or its list is absent.
        val materialDbBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        if (materialDbBean?.materialLoadSealed is MaterialLoadSealed.AssetsMaterial) {
            return Observable.create<Bitmap> {
                val bitmap = materialDbBean?.materialLoadSealed?.getBitmap(getApplication<Application>())
                // An unusable bitmap ends the stream without emitting, so subscribers get no value
                // and no error.
                if (BitmapUtil.isUseful(bitmap)) {
                    it.onNext(bitmap!!)
                } else {
                    it.onComplete()
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        // A served material downloaded in this list still holds the server's address: its stored
        // copy, reloaded by theme id, holds the downloaded file.
        val themeId = materialDataItemBean.materialPackageBean?.themeId
        // This path is taken only when a theme id exists and the bean's pic is not an existing
        // file.
        if (!themeId.isNullOrEmpty() && !FileUtil.isFileExist(materialDbBean?.pic)) {
            // take(1) uses only the first stored list, so later storage changes do not reload the
            // bitmap; no observeOn follows, so the downstream thread is set by getMaterialBitmap.
            return ServiceMaterialRepository.instance.getMaterialItemByThemeIdObservable(themeId).take(1)
                .subscribeOn(Schedulers.io())
                .flatMap { stored ->
                    DoubleExpRepository.getInstance().getMaterialBitmap(stored.firstOrNull {
                        // The stored item is matched on the id of its first material bean, and the
                        // item passed in is used when no stored item matches.
                        it.materialPackageBean?.materialBeans?.getOrNull(0)?.id == materialDbBean?.id
                    } ?: materialDataItemBean)
                }
        }

        return DoubleExpRepository.getInstance().getMaterialBitmap(materialDataItemBean)
    }

    /**
     * The repository's Int stream is subscribed on io and delivered on the main thread.
     */
    fun downloadShape(materialDataItemBean: MaterialDataItemBean, prefix: String): Observable<Int> {
        return PhotoMaskRepository.instance.downloadShape(materialDataItemBean, prefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * There is no dispatcher switch, so this runs in the caller's coroutine context.
     */
    suspend fun updateMaterialFreeDate(materialDataItemBean: MaterialDataItemBean) {
        ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean)
    }
}
