package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickartlib.view.chalkdrawing.ChalkDrawingView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/*
 * The chalk-drawing screen's steps, each a class that QuickArtChalkDrawingActivity hands to
 * RxJava, the material row or the permission request.
 */

private const val CHALK_CLICK_POSITION = 10060
private const val CHALK_QUICK_ART_ID = 12

/** Each blackboard joins the material row. */
class ChalkMaterialConsumer(private val activity: QuickArtChalkDrawingActivity) : Consumer<IMaterialBean> {
    override fun accept(board: IMaterialBean) {
        activity.mMaterialtAdapter?.addData(board)
    }
}

object ChalkMaterialErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

/** A tapped blackboard becomes the one under the chalk. */
class ChalkMaterialItemClickListener(private val activity: QuickArtChalkDrawingActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val board = activity.mMaterialtAdapter.getItem(position)
        val picture = board.picMaterialLoadSealed as? MaterialLoadSealed.ResMaterial ?: return
        activity.mMaterialtAdapter.select(position, activity.rv_artcontrast)
        activity.materialResId = picture.resId
        activity.chalkView?.updateBoard(BitmapFactory.decodeResource(activity.resources, picture.resId))
    }
}

/** The photo drawn in chalk on the board, shown in a new chalk view; the controls come back. */
class ChalkBitmapConsumer(private val activity: QuickArtChalkDrawingActivity, private val boardResId: Int) : Consumer<Bitmap> {
    override fun accept(photo: Bitmap) {
        val view = ChalkDrawingView(activity, activity.chalkViewModel.chalkLines(photo))
        view.updateBoard(BitmapFactory.decodeResource(activity.resources, boardResId))
        activity.flContainer.removeAllViews()
        activity.flContainer.addView(view, -1, -1)
        activity.chalkView?.let { activity.lifecycle.removeObserver(it) }
        activity.lifecycle.addObserver(view)
        activity.chalkView = view
        activity.layoutProcessing.visibility = View.GONE
        activity.setControlsEnabled(true)
    }
}

class ChalkBitmapErrorConsumer(private val activity: QuickArtChalkDrawingActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        activity.layoutProcessing.visibility = View.GONE
        activity.setControlsEnabled(true)
    }
}

/** The screen's sample pictures (of its function in the quick-art list), for the top of the gallery. */
class PhotoAlbumSource(private val viewModel: QuickArtViewModel, private val quickArtId: Int) :
    SingleOnSubscribe<ArrayList<GalleryImage>> {
    constructor(activity: QuickArtChalkDrawingActivity) : this(activity.quickArtViewModel, CHALK_QUICK_ART_ID)
    constructor(activity: QuickArtContRastActivity) : this(activity.quickArtViewModel, CONTRAST_QUICK_ART_ID)

    override fun subscribe(emitter: SingleEmitter<ArrayList<GalleryImage>>) {
        emitter.onSuccess(viewModel.findSimpleImage(quickArtId))
    }
}

/** Opens the gallery for a new picture (answered under request 1003). */
class PhotoAlbumConsumer(private val activity: QuickArtChalkDrawingActivity) : Consumer<ArrayList<GalleryImage>> {
    override fun accept(samples: ArrayList<GalleryImage>) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("intent_click_position", CHALK_CLICK_POSITION)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", samples)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, 1003)
    }
}

object PhotoAlbumErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

/** The chalk view's layers (chalk, brush strokes, board) at the picture's own size. */
private fun ChalkDrawingView.drawing(): Bitmap {
    val result = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    canvas.scale(1 / allScale, 1 / allScale)
    canvas.translate(-allTranX, -allTranY)
    setShowTouch(false)
    drawAll(canvas)
    return result
}

/** With storage granted, saves the chalk drawing to the album off the main thread and opens sharing. */
class ExportPermissionGrantedCallback(private val activity: QuickArtChalkDrawingActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        val view = activity.chalkView ?: return
        if (!granted) return
        activity.clLoading.visibility = View.VISIBLE
        val drawing = view.drawing()
        activity.disposables3.add(
            Single.fromCallable<Uri> { GalleryBitmapHelper.saveBitmap(activity, drawing)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    activity.clLoading.visibility = View.GONE
                    ShareActivity.startActivity(activity, activity.getClickPos(CHALK_CLICK_POSITION), uri)
                }, { error ->
                    error.printStackTrace()
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    activity.clLoading.visibility = View.GONE
                })
        )
    }
}

object ExportPermissionDeniedCallback : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

object ExportPermissionErrorCallback : Action {
    override fun run() {}
}
