/*
 * Supplies sample images and the remote function list, and saves a finished bitmap before opening
 * the share screen. findSimpleImage checks synchronously for an already downloaded sample file,
 * while getSimpleImageById asks the repository in a suspend call. Both return a list holding zero
 * or one image. saveImage works on the io scheduler and tracks its subscription in disposables,
 * which onCleared disposes.
 */
package com.sysalor.quickart.viewmodels.quickart

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.repositorys.quickart.QuickArtFunDataRepository
import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.sysalor.quickart.repositorys.quickart.QuickArtRepositoryGetRemoteConfigQuickArtList
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class QuickArtViewModel : ViewModel() {
    fun findSimpleImage(quickArtId: Int): ArrayList<GalleryImage> {
        var image: GalleryImage? = null

        // There is no image when the id is unknown or when the sample is not yet present at the
        // download file that the data repository maps its URL to.
        QuickArtRepository.getInstance().findQuickArtById(quickArtId)?.let {
            val file = QuickArtFunDataRepository.getInstance().getDownloadFile(it.simpleImageUrl)
            image = if (file.exists()) {
                GalleryImage().apply {
                    uri = Uri.fromFile(file)
                    isSimple = true
                }
            } else {
                null
            }
        }
        // image is a var that the let lambda captures, so Kotlin cannot smart-cast it, and !! is
        // needed here.
        return if (image != null) arrayListOf(image!!) else arrayListOf<GalleryImage>()
    }

    suspend fun getSimpleImageById(quickArtId: Int): ArrayList<GalleryImage> {
        var image: GalleryImage? = null
        QuickArtRepository.getInstance().getSimpleImageByQuickArtId(quickArtId)?.let {
            image = it
        }
        return if (image != null) arrayListOf(image!!) else arrayListOf<GalleryImage>()
    }

    /** The functions of the remote list that have a catalogue item, with their VIP flags. */
    suspend fun getRemoteConfigQuickArtList(): List<QuickArtItem>? =
        QuickArtRepositoryGetRemoteConfigQuickArtList(QuickArtRepository.getInstance())()

    private val disposables = CompositeDisposable()

    /**
     * Saves [bitmap] to the album off the main thread, then opens the share screen with it (under
     * the click position that the screen was opened with).
     */
    fun saveImage(activity: Activity, bitmap: Bitmap) {
        disposables.add(
            Single.fromCallable { GalleryBitmapHelper.saveBitmap(activity, bitmap)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    ShareActivity.startActivity(activity, activity.intent.getIntExtra("intent_click_position", 0), uri)
                }, { e ->
                    e.printStackTrace()
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                })
        )
    }

    override fun onCleared() {
        // dispose() cancels a save that is still pending, so no share screen opens after clearing.
        // Any later add to this container is disposed at once.
        disposables.dispose()
    }
}
