/*
 * Hosts a single ClipboardFragment and feeds it the image and settings carried by the launching
 * Intent. The companion helpers start the screen, directly or for a result, and apply the fade
 * transition that finish() repeats on exit. onCreate decodes the input image into the shared
 * BitmapCache, taking it from the Intent's data Uri or from a resource id. It then builds the
 * fragment from the optional material data, the mode flag and the options. Back presses and
 * low-memory events are forwarded to the fragment, and the banner ad is loaded on create and
 * cleared on resume for VIP users.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.ClipBoardOptions
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.clipboard.ClipboardFragment

import androidx.fragment.app.FragmentTransaction

import kotlinx.android.synthetic.main.e_activity_clipboard.*

class ClipboardActivity : BaseActivity() {

    // Extra keys read by onCreate; callers put them on the Intent they hand to startActivity or
    // startActivityForResult.
    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"

        const val EXTRA_IS_INDEPENDENT_USE_MODE = "is_independent_use_mode"

        const val EXTRA_RES_IMAGE_ID = "res_image_id"

        const val EXTRA_OPTIONS = "options"

        @JvmStatic
        fun startActivity(
            activity: Activity,
            intent: Intent
        ) {
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        /**
         * This overload builds a bare Intent, so the screen opens with no image, material data or
         * options, and the fragment receives nulls and false.
         */
        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int
        ) {
            fragment.startActivityForResult(
                Intent(fragment.context, ClipboardActivity::class.java),
                requestCode
            )
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            intent: Intent,
            requestCode: Int
        ) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    private var clipboardFragment: ClipboardFragment? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    // super is not called, so back does not close the activity by default; whether and when to
    // close is left to the fragment.
    override fun onBackPressed() {
        clipboardFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_clipboard)

        analysis(R.string.anal_clipboard, R.string.anal_edit_photo_page_start)

        // 是否为独立使用模式
        val isIndependentUseMode =
            intent.getBooleanExtra(EXTRA_IS_INDEPENDENT_USE_MODE, false)
        val materialData = intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData

        val options = intent.getSerializableExtra(EXTRA_OPTIONS) as? ClipBoardOptions

        // If both a Uri and a resource id are given, the resource decode runs second and its
        // bitmap replaces the one from the Uri. If neither is given, whatever bitmap BitmapCache
        // already holds is left as it is.
        val imageUri: Uri? = intent.data
        if (imageUri != null) {
            BitmapCache.inputBitmap = BitmapUtil.decodeUriAndCorrectDirection(
                this,
                imageUri
            )
        }

        // 0 is the default and means no resource was passed, since valid Android resource ids are
        // never zero.
        val imageResId = intent.getIntExtra(EXTRA_RES_IMAGE_ID, 0)

        if (imageResId != 0) {
            BitmapCache.inputBitmap = BitmapUtil.decodeResource(this, imageResId)
        }

        // After recreation the fragment manager restores the fragment under the "Clipboard" tag,
        // so reusing it avoids adding a second instance. The Intent's material data, mode and
        // options only reach the fragment when it is first created here.
        clipboardFragment = supportFragmentManager.findFragmentByTag("Clipboard") as? ClipboardFragment
        if (clipboardFragment == null) {
            clipboardFragment =
                ClipboardFragment.newInstance(materialData, isIndependentUseMode, options)
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, clipboardFragment!!, "Clipboard")
            transaction.commit()
        }

        //广告
        loadBannerAd(ll_ad_content)
    }

    // The fragment releases what it holds before the user is warned; before onCreate assigns the
    // fragment, the safe call skips the release.
    override fun onLowMemory() {
        super.onLowMemory()
        clipboardFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a banner loaded in onCreate is removed whenever the user is
        // VIP at that moment.
        if (BaseContext.instance.isVip()) {
            ll_ad_content?.removeAllViews()
        }
    }
}
