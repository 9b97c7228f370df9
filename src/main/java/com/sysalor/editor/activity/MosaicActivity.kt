/*
 * Hosts the mosaic editor in a single MosaicFragment, which the activity adds once and finds again
 * by the MOSAIC tag after recreation. Back presses are passed to the fragment. Results are passed
 * on only when they are RESULT_OK and carry REQUEST_SUB_VIP. Low memory makes the fragment release
 * and shows a toast. The launch helpers and finish play a fade transition, opening is logged, and
 * the banner ad is removed on resume once the user is VIP.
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
import com.sysalor.editor.R
import com.sysalor.editor.fragment.mosaic.MosaicFragment

class MosaicActivity : BaseActivity() {

    companion object {
        /**
         * Only results with this request code and RESULT_OK reach the fragment.
         */
        const val REQUEST_SUB_VIP = 1224

        /**
         * One constant serves as the tag for both the lookup and the add, so the two cannot drift
         * apart.
         */
        const val MOSAIC = "Mosaic"

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, MosaicActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, MosaicActivity::class.java), requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    private var mosaicFragment: MosaicFragment? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, RESULT_OK with request code 1 is dropped, and so is RESULT_CANCELED with
        // 1224.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUB_VIP) {
            mosaicFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // super is skipped, so closing is left to the fragment; with a null fragment back does
        // nothing.
        mosaicFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化界面
        setContentView(R.layout.e_activity_mosaic)

        analysis(
                R.string.anal_editor,
                R.string.anal_mosaic,
                R.string.anal_page_open
        )

        // A fragment restored after recreation is reused instead of adding another under the same
        // tag.
        mosaicFragment = supportFragmentManager.findFragmentByTag(MOSAIC) as? MosaicFragment
        if (mosaicFragment == null) {
            mosaicFragment = MosaicFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, mosaicFragment!!, MOSAIC)
                .commit()
        }

        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadBannerAd(llAdContent)
    }

    override fun onResume() {
        super.onResume()
        // VIP status is read on each resume, so ads loaded in onCreate disappear as soon as the
        // status turns true.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mosaicFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }
}
