/*
 * Shows the detail page for one quick-art function and hands the user's chosen picture to that
 * function's editor. The function type comes from the launch extra, or from a deep link's "type"
 * query parameter. init loads the matching QuickArtItem from QuickArtRepository in a coroutine and
 * fills a muted looping preview (video or image), the texts and an analytics event. The start
 * button opens GalleryActivity for a result with sample images. onActivityResult then routes the
 * picked GalleryImage to an editor chosen by the item's id and closes this page. quickArtItem
 * stays null until loading finishes, and the button handler and onActivityResult both read it.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.editor.activity.RemoveBrushActivity
import com.sysalor.editor.replacesky.activity.ReplaceSkyActivity
import com.sysalor.quickart.R
import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import kotlinx.coroutines.launch

class QuickArtFunctionDetailActivity : BaseActivity() {

    /**
     * launch builds an explicit intent. Its "quick_art_type" key must match the key init reads, or
     * init falls back to type 0.
     */
    companion object {
        @JvmStatic
        fun launch(context: Context, clickPosition: Int, quickArtType: Int) {
            Intent(context, QuickArtFunctionDetailActivity::class.java).apply {
                putExtra("quick_art_type", quickArtType)
                putExtra("intent_click_position", clickPosition)
                context.startActivity(this)
            }
        }
    }

    /**
     * The view model is created lazily on first use and is scoped to this activity. Here it only
     * supplies the sample images for the gallery.
     */
    private val viewModel by viewModels<QuickArtViewModel>()
    /**
     * Tags the gallery request so onActivityResult can recognise its result. Any other request
     * code with an OK result does nothing here.
     */
    private val galleryRequestCode = 1001
    /**
     * Set asynchronously by the coroutine in init. Until then a start click returns early, and
     * onActivityResult matches no branch and only finishes.
     */
    private var quickArtItem: QuickArtItem? = null
    /**
     * Reported by pageName(). It stays 0 until the item has loaded, so any caller reading it
     * earlier sees 0.
     */
    private var pageName: Int = 0

    override fun pageName() = pageName

    override fun setupContentView() {
        setContentView(com.sysalor.quickarte.R.layout.activity_quick_art_detail)
    }

    override fun enableShots() = false

    /**
     * Any exception from finding or pausing the video view is ignored. This covers the case where
     * the view was hidden or never given a source.
     */
    override fun onPause() {
        super.onPause()
        try {
            findViewById<TextureVideoView>(R.id.video_view).pause()
        } catch (e: Exception) {
        }
    }

    /**
     * resume() followed by start() restarts playback only when it is not already running. This
     * also runs on the first resume, before init's coroutine has set a URI. Exceptions there are
     * ignored the same way.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!findViewById<TextureVideoView>(R.id.video_view).isPlaying) {
                findViewById<TextureVideoView>(R.id.video_view).resume()
                findViewById<TextureVideoView>(R.id.video_view).start()
            }
        } catch (e: Exception) {
        }
    }

    override fun init() {
        // Falls back to 0 when the extra is absent. A var is used because a deep link may replace
        // the value below.
        var quickArtType = intent.getIntExtra("quick_art_type", 0)

        // A deep link may override the type through its "type" query parameter
        if (intent.data != null) {
            // The query value must be an integer string for toInt. For example, a link carrying
            // type=8 makes the repository lookup below use 8 instead of the extra.
            intent.data?.getQueryParameter("type")?.let {
                quickArtType = it.toInt()
            }
        }

        // The lookup runs on lifecycleScope, so it is cancelled if the activity is destroyed
        // first. When no item matches the type, the elvis branch finishes the page.
        lifecycleScope.launch {
            quickArtItem = QuickArtRepository.getInstance().getQuickArtById(quickArtType)
            quickArtItem?.let { quickArtItem ->
                quickArtItem.run {
                    clickPosition = clickPos
                }
                // pageName becomes meaningful only from this point. Earlier reads return 0.
                pageName = quickArtItem.getPageName()
                // With a video, the preview plays muted in the video view. Otherwise the video
                // view is removed from layout and the image view shows listImageUrl through Glide.
                if (quickArtItem.videoExists()) {
                    val videoView = findViewById<TextureVideoView>(R.id.video_view)
                    val uri = quickArtItem.getVideoUri()
                    videoView.mute()
                    videoView.setVideoURI(uri)
                    videoView.start()
                } else {
                    val videoView = findViewById<TextureVideoView>(R.id.video_view)
                    videoView.visibility = View.GONE
                    val ivImage = findViewById<AppCompatImageView>(R.id.iv_image)
                    ivImage.visibility = View.VISIBLE
                    Glide.with(this@QuickArtFunctionDetailActivity)
                        .load(quickArtItem.listImageUrl)
                        .into(findViewById<AppCompatImageView>(R.id.iv_image))
                }

                findViewById<AppCompatTextView>(R.id.tv_title).setText(quickArtItem.title)
                findViewById<AppCompatTextView>(R.id.tv_desc_title).setText(quickArtItem.descTitle)
                findViewById<AppCompatTextView>(R.id.tv_desc_content).setText(quickArtItem.descContent)
                // Logs a page-start event under the item's analytics name, using the two shared
                // string resources as event labels.
                analysis(
                    quickArtItem.getAnalName(),
                    com.sysalor.common.R.string.anal_start,
                    com.sysalor.common.R.string.anal_page_start
                )
            } ?: finish()
        }

        findViewById<NoCrashImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatButton>(R.id.btn_start).setOnClickListener {
            // Clicks on the same view id within 2000 ms of the previous one are dropped, so a
            // double tap opens the gallery only once.
            if (!ClickUtil.isFastDoubleClick(it.id, 2000)) {
                lifecycleScope.launch {
                    // Captured into a local so the rest of the coroutine uses one non-null item,
                    // even if the field changes later.
                    val currentQuickArtItem = quickArtItem ?: return@launch

                    // putParcelableArrayList needs an ArrayList, which getSimpleImageById gives.
                    val datas = viewModel.getSimpleImageById(currentQuickArtItem.id)
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.putExtra("intent_click_position", currentQuickArtItem.clickPos)
                    // The flag asks the gallery to show samples, and the list under the second key
                    // is placed at the top of its grid.
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", datas)
                    intent.setClass(this@QuickArtFunctionDetailActivity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    // The picked image comes back through onActivityResult under
                    // galleryRequestCode.
                    startActivityForResult(intent, galleryRequestCode)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as backing out of the gallery, also leaves this page through
        // onBackPressed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode && data != null) {
                // The gallery returns the selection under this key as a Parcelable GalleryImage.
                val imageBean : GalleryImage = data.getParcelableExtra("sysalor.gallery.image")
                val context = this
                // Defaults to 0 when no item has loaded.
                val clickPosition = quickArtItem?.clickPos ?: 0
                // Open the editor that belongs to the selected function id
                when (quickArtItem?.id) {
                    1 -> {
                        val intent = Intent(context, QuickArtSketchActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, QuickArtPencilActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, QuickArtContRastActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(context, QuickArtStarryAvatarActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("gallery_image", imageBean)
                        context.startActivity(intent)
                    }
                    5 -> {
                        val intent = Intent(context, QuickArtReplaceBackgroundActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    8 -> {
                        ReplaceSkyActivity.startActivity(
                            context,
                            clickPosition,
                            imageBean
                        )
                    }
                    6 -> {
                        val intent = Intent(context, QuickArtRescueBackLightActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    7 -> {
                        val intent = Intent(context, BiasColorActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    9 -> {
                        val intent = Intent(context, CartoonActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    10 -> {
                        val intent = Intent(context, QuickArtPaperEffectActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    11 -> {
                        val intent = Intent(context, QuickArtColorSketchActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    12 -> {
                        val intent = Intent(context, QuickArtChalkDrawingActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    13 -> {
                        val intent = Intent(context, QuickArtSimpleColorActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    15 -> {
                        val intent = Intent(context, QuickArtSpiralActivity::class.java)
                        intent.putExtra("gallery_image", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    14 -> {
                        val intent = Intent(context, QuickArtDoubleExposureActivity::class.java)
                        intent.putExtra("image_bean", imageBean)
                        intent.putExtra("intent_click_position", clickPosition)
                        context.startActivity(intent)
                    }
                    16 -> {
                        val intent = Intent(context, QuickArtBallpointPenActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    17 -> {
                        val intent = Intent(context, QuickArtMagnifierActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    18 -> {
                        val intent = Intent(context, QuickArtCyberpunkActivity::class.java)
                        intent.putExtra("intent_click_position", clickPosition)
                        intent.putExtra("image_bean", imageBean)
                        context.startActivity(intent)
                    }
                    19 -> {
                        // context is this activity, so the check always passes.
                        if (context is Activity) {
                            // A positive resId marks a bundled sample, which is turned into an
                            // android.resource URI built from the package name and that id.
                            // Otherwise the picked file's uri is used. If resId is 0 and uri is
                            // null, no editor is opened.
                            if (imageBean.resId > 0) {
                                val uri =
                                    Uri.parse("android.resource://" + context.packageName + "/" + imageBean.resId)
                                RemoveBrushActivity.startActivity(
                                    context,
                                    1,
                                    uri
                                )
                            } else if (imageBean.uri != null) {
                                RemoveBrushActivity.startActivity(
                                    context,
                                    1,
                                    imageBean.uri!!
                                )
                            }
                        }
                    }
                }
                // Finishing after the start call removes this page from the back stack. Leaving
                // the editor then returns to the screen beneath this one.
                finish()
            }
        } else {
            onBackPressed()
        }
    }
}
