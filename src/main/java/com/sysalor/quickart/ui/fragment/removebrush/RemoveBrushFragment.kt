/*
 * Remove-brush screen opened from the gallery. It decodes the image named in the activity's
 * intent, and when a result is finished it saves the result to public storage and opens the share
 * screen. Only VIP users can start a result; others are sent to the VIP page. The processing flag
 * blocks a second start while a result is pending, and every exit path of onResultReady and
 * showResultBitmap clears it.
 */
package com.sysalor.quickart.ui.fragment.removebrush

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.sysalor.common.constans.ClickPos
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.GalleryImage
import com.sysalor.quickart.navigation.Navigator
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.BitmapHolder
import com.sysalor.quickart.util.requestStoragePermission
import com.sysalor.photolab.utils.TouchUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class RemoveBrushFragment : BaseRemoveBrushFragment() {

    private val vipNavigator = Navigator()
    /**
     * Separate disposables for the permission and save chains; they are disposed in onDestroy
     * rather than with the view.
     */
    private val disposables2 = CompositeDisposable()

    override fun showResultBitmap(bitmap: Bitmap) {
        disposables2.add(requireActivity().requestStoragePermission {
            if (it) {
                // With no subscribeOn, the save runs on whichever thread subscribes, here inside
                // the permission callback.
                disposables2.add(Single.create<Uri> {
                    val uri = saveImageToExternalPublicDirectory(requireContext(), bitmap)
                    if (uri != null)
                        it.onSuccess(uri)
                    else it.onError(Throwable("uri is null !!"))
                }.subscribe({
                    if (it != null)
                        ShareActivity.startActivity(requireActivity(), ClickPos.CLICK_POS_REMOVE_BRUSH, it)
                    dismissLoadingDialog()
                    ivDone.isEnabled = true
                    processing = false
                }, {
                    // A failed save ends the same way as a success, only without the share screen.
                    dismissLoadingDialog()
                    ivDone.isEnabled = true
                    processing = false
                }))
            } else {
                dismissLoadingDialog()
                ivDone.isEnabled = true
                processing = false
            }
        })
    }

    override fun loadBitmapObservable(): Observable<Bitmap> {
        // Read when loadBitmapObservable is called; decoding waits until the Observable is
        // subscribed.
        var galleryImage = requireActivity().intent.getBundleExtra("intent_bundle")
                ?.getParcelable<GalleryImage>("bundle_selected_image")
        return Observable.create {
            var realBitmap = galleryImage?.run {
                // Stores the image in BitmapHolder before decoding it from there.
                BitmapHolder.galleryImage = this
                return@run BitmapHolder.decodeBitmap(requireContext())
            }
            if (BitmapUtil.isUseful(realBitmap)) {
                it.onNext(realBitmap!!)
            } else {
                // A missing image or an unusable decode becomes an error rather than an empty
                // stream.
                it.onError(Throwable("bitmap is null !!"))
            }
        }
    }

    override fun onResultReady() {
        if (TouchUtil.isFastClick()) {
            return
        }
        if (processing) {
            return
        }
        // Set before the checks, so each early return below must clear it again.
        processing = true
        if (App.getApp().isVip) {
            if (hasMissingViews()) {
                processing = false
                return
            }
            if (removeView == null) {
                processing = false
                return
            }
            showLoadingDialog()
            // processing stays true here until showResultBitmap clears it.
            removeView?.computeResult()
        } else {
            vipNavigator.navigateToVip(requireActivity(), 10005, "消除笔", 10001)
            processing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables2.dispose()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        resetRemoveView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            initialMode = it.getInt("function", 1)
        }
    }
}
