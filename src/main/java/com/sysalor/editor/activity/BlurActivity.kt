/*
 * Hosts the blur editing screen. The companion starters open it with a fade transition. onCreate
 * logs page-open analytics, attaches a single BlurFragment and loads a banner under it. Back
 * presses are handed to that fragment.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.fragment.blur.BlurFragment

class BlurActivity : BaseActivity() {
    companion object {
        /**
         * Every starter and finish use the same alpha in and out animations, so the screen fades
         * both when it opens and when it closes.
         */
        @JvmStatic
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, BlurActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, BlurActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        /**
         * Unlike the overload above, the caller builds the intent, so it can carry extras.
         */
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    private var blurFragment: BlurFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_blur)
        analysis(
            *intArrayOf(
                R.string.anal_editor,
                R.string.anal_blur,
                R.string.anal_page_open
            )
        )
        // After a recreation the fragment manager restores the fragment under the Blur tag, so it
        // is looked up first and a new one is added only if none exists; adding it unconditionally
        // would stack two copies.
        blurFragment = supportFragmentManager.findFragmentByTag("Blur") as? BlurFragment
        if (blurFragment == null) {
            blurFragment = BlurFragment.newInstance()
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.add(
                R.id.fl_container,
                blurFragment!!, "Blur"
            )
            beginTransaction.commit()
        }
        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        // Uses the default placement id of loadBannerAd.
        loadBannerAd(llAdContent)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.e_anim_alpha_in,
            R.anim.e_anim_alpha_out
        )
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so a banner that is already loaded is removed once the user is
        // VIP.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.let {
                it.removeAllViews()
            }
        }
    }

    /**
     * super.onBackPressed is not called, so leaving the screen on back depends on the fragment.
     */
    override fun onBackPressed() {
        blurFragment?.onBackPressed()
    }
}
