/*
 * Hosts a CropFragment and passes it the "level" value from the launching Intent. The companion
 * helpers start the screen and apply the fade transition, which finish() repeats on exit. When
 * level is 1, opening and closing the screen are reported to analytics. Back presses go to the
 * fragment. Whenever the ad container is laid out, the crop view is asked after a short delay to
 * reset its size.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.fragment.crop.CropFragment

import androidx.fragment.app.FragmentTransaction

import kotlinx.android.synthetic.main.e_activity_crop.*
import kotlinx.coroutines.delay

class CropActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, CropActivity::class.java))
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int
        ) {
            fragment.startActivityForResult(
                Intent(fragment.context, CropActivity::class.java),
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

    /**
     * Read from the "level" extra in onCreate and defaults to 0 when absent; only the value 1
     * sends the open and close analytics events.
     */
    private var level = 0

    private var cropFragment: CropFragment? = null

    override fun finish() {
        // Logged before super.finish() so that the close event pairs with the open event sent in
        // onCreate for the same level.
        if (level == 1) {
            this.analysis(R.string.anal_editor,
                R.string.anal_add,
                R.string.anal_crop,
                R.string.anal_page_close
            )
        }
        super.finish()
        overridePendingTransition(
            R.anim.e_anim_alpha_in,
            R.anim.e_anim_alpha_out
        )
    }

    /**
     * super is not called, so closing the screen on back is up to the fragment.
     */
    override fun onBackPressed() {
        cropFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_crop)

        level = intent.getIntExtra("level", 0)
        if (level == 1) {
            this.analysis(R.string.anal_editor,
                R.string.anal_add,
                R.string.anal_crop,
                R.string.anal_page_open
            )
        }
        // Reuses the fragment restored under the "Crop" tag after recreation. level is only handed
        // over when a new fragment is created.
        cropFragment = supportFragmentManager.findFragmentByTag("Crop") as? CropFragment
        if (cropFragment == null) {
            cropFragment = CropFragment.newInstance(level)
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, cropFragment!!, "Crop")
            transaction.commit()
        }

        //广告
        ll_ad_content.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // 布局变化后延迟重置裁剪视图尺寸
            launch {
                // Each layout callback launches its own coroutine, so several layouts within 500
                // ms cause several resets. The 500 ms wait lets the layout settle first, and
                // cropFragment is read after the wait.
                delay(500)
                cropFragment?.cropViewResetSizeChange()
            }
        }

        // Loading or removing the banner changes the container's layout, which triggers the resize
        // listener above.
        loadBannerAd(ll_ad_content, "Main_interface_banner")
    }

    override fun onResume() {
        super.onResume()
        //广告
        if (BaseContext.instance.isVip()) {
            ll_ad_content?.removeAllViews()
        }
    }
}
