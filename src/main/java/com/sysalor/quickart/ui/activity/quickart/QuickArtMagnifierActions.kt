package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.bean.TextColorBean
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickarte.R
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

/*
 * The magnifier screen's steps, each a class that QuickArtMagnifierActivity hands to RxJava, the
 * colour list, the picture view or the VIP switch.
 */

/** The magnifier's frame colours; the first is the one that ZoomView starts with. */
object MagnifierColorsOnSubscribe : ObservableOnSubscribe<List<TextColorBean>> {
    private val colors = intArrayOf(
        R.color.ballpoint_pen_color_red, R.color.magnifier_color_white, R.color.ballpoint_pen_color_black,
        R.color.ballpoint_pen_color_blue, R.color.ballpoint_pen_color_purple, R.color.magnifier_color_yellow,
        R.color.magnifier_color_green
    )

    override fun subscribe(emitter: ObservableEmitter<List<TextColorBean>>) {
        emitter.onNext(colors.mapIndexed { index, color -> TextColorBean(color, index == 0) })
        emitter.onComplete()
    }
}

class MagnifierColorsConsumer(private val activity: QuickArtMagnifierActivity) : Consumer<List<TextColorBean>> {
    override fun accept(colors: List<TextColorBean>) {
        activity.colorAdapter?.setList(colors)
    }
}

/** A tapped swatch becomes the magnifier's frame colour. */
class MagnifierColorItemClickListener(private val activity: QuickArtMagnifierActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = activity.colorAdapter.getItem(position)
        activity.colorAdapter.singleSelect(position, activity.recyclerView)
        activity.zoomView?.magnifierColor = ContextCompat.getColor(activity, item.resId)
    }
}

/** A colour picked from the picture becomes the magnifier's frame colour. */
class MagnifierColorSelectedListener(private val activity: QuickArtMagnifierActivity) : (Int) -> Unit {
    override fun invoke(color: Int) {
        activity.zoomView?.magnifierColor = color
    }
}

/** Ends the loading state once the picture is shown. */
class MagnifierLoadedRunnable(private val activity: QuickArtMagnifierActivity) : Runnable {
    override fun run() {
        activity.layout_processing.visibility = View.GONE
        activity.setControlsEnabled(true)
    }
}

class MagnifierPhotoReplacedRunnable(private val activity: QuickArtMagnifierActivity) : Runnable {
    override fun run() {
        activity.layout_processing.visibility = View.GONE
        activity.setControlsEnabled(true)
    }
}

/** The magnifier's sample pictures, for the top of the gallery. */
class MagnifierAlbumOnSubscribe(private val activity: QuickArtMagnifierActivity) : SingleOnSubscribe<ArrayList<GalleryImage>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<GalleryImage>>) {
        emitter.onSuccess(activity.quickArtViewModel.findSimpleImage(17))
    }
}

/** Opens the gallery for a new picture (answered under request 1003). */
class MagnifierAlbumConsumer(private val activity: QuickArtMagnifierActivity) : Consumer<ArrayList<GalleryImage>> {
    override fun accept(samples: ArrayList<GalleryImage>) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("intent_click_position", 10056)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", samples)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, 1003)
    }
}

object MagnifierAlbumErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}

/** The VIP switch's four ways to export: free, VIP page, rewarded ad, VIP page then rewarded ad. */
class MagnifierExportFirstOption(private val activity: QuickArtMagnifierActivity) : () -> Unit {
    override fun invoke() = activity.save()
}

class MagnifierExportSecondOption(private val activity: QuickArtMagnifierActivity) : () -> Unit {
    override fun invoke() = activity.toVip(10056) { isVip -> if (isVip) activity.save() }
}

class MagnifierExportThirdOption(private val activity: QuickArtMagnifierActivity) : () -> Unit {
    override fun invoke() = activity.requestRewardedAd()
}

class MagnifierExportFourthOption(private val activity: QuickArtMagnifierActivity) : () -> Unit {
    override fun invoke() = activity.toVip(10056) { isVip ->
        if (isVip) activity.save() else activity.requestRewardedAd()
    }
}

/** Draws the magnifier onto the picture at the picture's own size and saves it to the album. */
class MagnifierSaveOnSubscribe(private val activity: QuickArtMagnifierActivity) : SingleOnSubscribe<Uri> {
    override fun subscribe(emitter: SingleEmitter<Uri>) {
        val zoomView = activity.zoomView!!
        val source = activity.editBitmap
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(source, 0f, 0f, null)
        // drawMagnifier maps the picture onto the screen; undoing that mapping first keeps it at
        // the picture's size.
        canvas.scale(1 / zoomView.allScale, 1 / zoomView.allScale)
        canvas.translate(-zoomView.allTranX, -zoomView.allTranY)
        zoomView.drawMagnifier(canvas)
        val uri = GalleryBitmapHelper.saveBitmap(activity, result)
        if (uri != null) emitter.onSuccess(uri) else emitter.onError(IllegalStateException("not saved"))
    }
}

class MagnifierSaveSuccessConsumer(private val activity: QuickArtMagnifierActivity) : Consumer<Uri> {
    override fun accept(uri: Uri) {
        activity.clLoading.visibility = View.GONE
        activity.setControlsEnabled(true)
        ShareActivity.startActivity(activity, 10056, uri)
    }
}

class MagnifierSaveErrorConsumer(private val activity: QuickArtMagnifierActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
        activity.clLoading.visibility = View.GONE
        activity.setControlsEnabled(true)
    }
}
