/*
 * Hosts the photo-frame editor screen, whose work is done by one FrameFragment placed in the
 * container. The activity forwards back presses to that fragment. It tells the fragment to release
 * when the activity is destroyed or memory runs low. Static helpers launch the screen with a fade,
 * and finish plays the same fade. Page open and close are logged for analytics, and the banner is
 * loaded on create and cleared on resume for VIP users.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.fragment.frame.FrameFragment

class FrameActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for an EditorMaterialJumpData; only the overload taking a caller-built
         * intent can carry it, since the other launchers send a bare intent.
         */
        const val MATERIAL_DATA = "MATERIAL_DATA"

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, FrameActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, FrameActivity::class.java), requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    private var frameFragment: FrameFragment? = null
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * super is not called, so back never closes the activity here; after logging the close, the
     * fragment decides, and with no fragment nothing else happens.
     */
    override fun onBackPressed() {
        analysis(R.string.anal_editor_photo_frame, R.string.anal_page_close)
        frameFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e_activity_frame)

        analysis(R.string.anal_editor_photo_frame, R.string.anal_page_open)

        // A missing extra, or one of another type, becomes null through as?, which selects the
        // no-argument fragment below.
        val data = intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData
        // After recreation the fragment manager restores the fragment under the tag "Frame", so
        // reusing it avoids placing a second copy.
        frameFragment = supportFragmentManager.findFragmentByTag("Frame") as? FrameFragment
        if (frameFragment == null) {
            frameFragment = data?.let { FrameFragment.newInstance(it) } ?: FrameFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, frameFragment!!, "Frame")
            transaction.commit()
        }

        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadBannerAd(llAdContent)
    }

    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    /**
     * Release runs before super, while the activity still exists.
     */
    override fun onDestroy() {
        frameFragment?.release()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        frameFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }
}
