/*
 * Shows a competition theme screen and lets the user start editing its image. The image URL and
 * the two texts arrive as intent extras, written by start and read back in init. Tapping the join
 * area asks for storage permission, then downloads the image as a bitmap on the IO dispatcher,
 * saves it to internal storage, opens the editor with the saved path and finishes. A loading
 * overlay stays visible during this work and is hidden again on every path that stops early.
 */
package com.sysalor.quickart.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.exists
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.common.R as COMMONR
import com.sysalor.quickarte.R as QuickArteR

import com.sysalor.common.extensions.requestPermission

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromptActivity : BaseActivity() {

    companion object {

        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun start(context: Context, image: String?, themePackage: String?, theme: String?) {
            // The extra keys here must match the string literals that init reads back, or init
            // receives null for that value.
            val intent = Intent(context, PromptActivity::class.java)
            intent.putExtra("extra_image", image)
            intent.putExtra("extra_theme_package", themePackage)
            intent.putExtra("extra_theme", theme)
            context.startActivity(intent)
        }
    }

    override fun setupContentView() {
        setContentView(QuickArteR.layout.activity_prompt)
    }

    override fun init() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        val image = intent.getStringExtra("extra_image")
        val themePackage = intent.getStringExtra("extra_theme_package")
        val theme = intent.getStringExtra("extra_theme")

        // The image is center-cropped first and then given a 30 radius on all four corners, so the
        // rounding applies to the cropped result.
        Glide.with(this)
            .load(image)
            .placeholder(COMMONR.drawable.bg_placeholder_quickart)
            .transform(CenterCrop(), RoundedCornersTransformation(30, 0, RoundedCornersTransformation.CornerType.ALL))
            .into(findViewById<AppCompatImageView>(R.id.iv_competition))

        findViewById<AppCompatTextView>(R.id.tv_competition_title).text = themePackage
        findViewById<AppCompatTextView>(R.id.tv_competition_subtitle).text = theme

        findViewById<ConstraintLayout>(R.id.cl_part_competition).setOnClickListener {
            activity?.analysis(COMMONR.string.anal_competition_join_click)
            // A tap within 1000 ms of the previous one is ignored, but the analytics event above
            // is still logged for it.
            if (ClickUtil.isFastDoubleClick(QuickArteR.id.tv_join, 1000L)) {
                return@setOnClickListener
            }
            activity?.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                grantedCall = {

                    val url = intent.getStringExtra("extra_image")
                    if (url.isNullOrEmpty().not()) {
                        // The overlay is shown only after the URL is known to be non-empty, so a
                        // missing URL changes nothing on screen.
                        findViewById<View>(R.id.cl_loading)?.isVisible = true
                        launch(Dispatchers.IO) {
                            // submit().get() blocks until the download ends, which is why this
                            // work runs on the IO dispatcher. On any failure the overlay is hidden
                            // on the main thread, and the null result makes the elvis return end
                            // the coroutine.
                            val bitmap = try {
                                Glide.with(this@PromptActivity)
                                    .asBitmap()
                                    .load(url)
                                    .submit()
                                    .get()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                withContext(Dispatchers.Main) {
                                    findViewById<View>(R.id.cl_loading)?.isVisible = false
                                }
                                null
                            } ?: return@launch
                            // A null save path means the bitmap was not stored, so the overlay is
                            // hidden and the flow stops before the editor opens.
                            val savePath = saveImageToInternalDirectory(this@PromptActivity, bitmap) ?: run {
                                withContext(Dispatchers.Main) {
                                    findViewById<View>(R.id.cl_loading)?.isVisible = false
                                }
                                return@launch
                            }
                            // The editor opens only when the saved file is confirmed to exist, and
                            // this screen then closes. Otherwise the overlay is hidden and the
                            // screen stays, so the user can tap again.
                            val exists = savePath.exists(this@PromptActivity)
                            if (exists) {
                                EditorServiceImplWrap.startEditorActivity(
                                    this@PromptActivity, savePath, true
                                )
                                finish()
                            } else {
                                withContext(Dispatchers.Main) {
                                    findViewById<View>(R.id.cl_loading)?.isVisible = false
                                }
                            }
                        }
                    }
                },
                deniedCall = {

                },
                foreverDeniedCall = {

                }
            )
        }

    }

    override fun onBackPressed() {
        // The back arrow also routes here, so the back event is logged for both the arrow and the
        // system back before default handling.
        activity?.analysis(COMMONR.string.anal_competition_join_back)
        super.onBackPressed()
    }

    override fun pageName() = QuickArteR.string.page_how_to_join
}
