package com.sysalor.artfilter.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.artfilter.R
import com.sysalor.artfilter.repositorys.getArtFilterBeanByArtFilterId
import com.sysalor.artfilter.ui.fragment.ArtFilterDetailListFragment
import com.sysalor.artfilter.view.artfilter.ArtFilterView
import com.sysalor.artfilter.viewmodels.ArtFilterDetailViewModel
import com.sysalor.artfilter.viewmodels.getImageUriData
import com.sysalor.common.BaseContext
import com.sysalor.common.constans.ClickPos
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The art filter's main screen: the picked photo (the intent's data) with the chosen art filter
 * ("ART_FILTER_ID") over it, done by the AI service; the list below picks another filter (or opens
 * the material center); Save writes the result and hands it to export. A stored VIP filter that is
 * not free (materialIsFree) opens the VIP offer instead, for a user who is not VIP.
 */
class ArtFilterDetailActivity : BaseArtFilterActivity() {
    companion object {
        fun start(context: Context, artFilterId: String, uri: Uri, recommendData: RecommendData? = null) {
            context.startActivity(Intent(context, ArtFilterDetailActivity::class.java).apply {
                putExtra("ART_FILTER_ID", artFilterId)
                putExtra("recommendData", recommendData)
                data = uri
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    var recommendData: RecommendData? = null
    var artFilterView: ArtFilterView? = null
    private var artFilterId = ""
    private val viewModel by viewModels<ArtFilterDetailViewModel>()

    override fun setContentView() {
        setContentView(R.layout.art_filter_activity_art_filter_detail)
    }

    override fun pageName(): Int = R.string.anal_art_filter

    override fun init() {
        recommendData = intent.getSerializableExtra("recommendData") as RecommendData?
        artFilterId = intent.getStringExtra("ART_FILTER_ID") ?: ""
        findViewById<android.view.View>(R.id.tv_save).setOnClickListener { save() }
        val imageUri = intent.data ?: return finish()
        val restoredList = supportFragmentManager.findFragmentById(R.id.fl_art_filter_list) as? ArtFilterDetailListFragment
        if (restoredList != null) restoredList.itemSelectedCallback = { data, _ -> applyArtFilter(data.artFilterId) }
        else supportFragmentManager.beginTransaction().add(R.id.fl_art_filter_list, ArtFilterDetailListFragment().apply {
            arguments = Bundle().apply { putString("artFilterId", artFilterId) }
            itemSelectedCallback = { data, _ -> applyArtFilter(data.artFilterId) }
        }).commit()
        launch {
            val bitmap = viewModel.getImageUriData(imageUri)?.let { uri ->
                withContext(Dispatchers.IO) {
                    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                }
            } ?: return@launch finish()
            artFilterView = ArtFilterView(this@ArtFilterDetailActivity, bitmap).also {
                findViewById<FrameLayout>(R.id.fl_art_filter_view).addView(it)
            }
            if (artFilterId.isNotEmpty()) applyArtFilter(artFilterId)
        }
    }

    /** Runs the filter (its id is the style) on the photo through the AI service and lays its picture over the photo. */
    fun applyArtFilter(artFilterId: String) {
        val source = artFilterView?.bitmap ?: return
        launch {
            val stored = getArtFilterBeanByArtFilterId(this@ArtFilterDetailActivity, artFilterId)
            if (stored != null && !BaseContext.instance.isVip && !stored.materialIsFree()) {
                SubscriptionVipServiceImplWrap.toVipPromotionActivity(this@ArtFilterDetailActivity, ClickPos.CLICK_POS_ART_FILTER_STYLE)
                return@launch
            }
            this@ArtFilterDetailActivity.artFilterId = artFilterId
            val result = withContext(Dispatchers.IO) {
                AIServiceLib.energyService.cartoon(source, 0, AiServiceOptions(funName = artFilterId), artFilterId)
            }
            if (this@ArtFilterDetailActivity.artFilterId != artFilterId) return@launch
            val filtered = if (result.errorCode == ErrorCode.SUCCESS) BitmapFactory.decodeFile(result.contentPath) else null
            if (filtered == null) {
                Toast.makeText(this@ArtFilterDetailActivity, R.string.art_filter_apply_failed, Toast.LENGTH_SHORT).show()
            } else {
                artFilterView?.overlayBitmap = filtered
                artFilterView?.invalidate()
            }
        }
    }

    private fun save() {
        val view = artFilterView ?: return
        val out = Bitmap.createBitmap(view.bitmap.width, view.bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawBitmap(view.bitmap, 0f, 0f, null)
            view.overlayBitmap?.let { drawBitmap(it, 0f, 0f, null) }
            view.frameBitmap?.let { drawBitmap(it, Rect(0, 0, it.width, it.height), Rect(0, 0, out.width, out.height), null) }
        }
        launch {
            val uri = withContext(Dispatchers.IO) { saveImageToInternalDirectory(this@ArtFilterDetailActivity, out) }
            uri?.let { ExportImageServiceImplWrap.exportImage(this@ArtFilterDetailActivity, 10047, it) }
        }
    }
}
