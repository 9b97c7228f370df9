/*
 * Hosts an AdjustFragment whose level comes from the "level" Intent extra, between alpha fade
 * animations and above a banner ad. The level picks the analytics path logged on open, the
 * fragment is reused after recreation, and only successful VIP subscription results and back
 * presses are handed on to it.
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
import com.sysalor.editor.fragment.adjust.AdjustFragment

import kotlin.jvm.JvmStatic

class AdjustActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, AdjustActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int,
        ) {
            // This Intent carries no "level" extra, so the started screen uses level 0.
            fragment.startActivityForResult(
                Intent(
                fragment.context,
                AdjustActivity::class.java
            ), requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            intent: Intent,
            requestCode: Int,
        ) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        /**
         * Request code for which onActivityResult forwards a successful result to the fragment.
         */
        const val REQUEST_SUB_VIP = 1223
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    private var adjustFragment: AdjustFragment? = null

    private var level: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e_activity_adjust)

        // Level 0 logs the plain adjust path and level 1 logs it under add; any other value logs
        // no page open but is still passed to the fragment.
        level = intent.getIntExtra("level", 0)
        when (level) {
            0 -> {
                analysis(R.string.anal_editor, R.string.anal_adjust, R.string.anal_page_open)
            }
            1 -> {
                analysis(
                    R.string.anal_editor,
                    R.string.anal_add,
                    R.string.anal_adjust,
                    R.string.anal_page_open
                )
            }
        }

        // Reusing the fragment restored under the tag "Adjust" after a recreation avoids adding a
        // second copy.
        adjustFragment = supportFragmentManager.findFragmentByTag("Adjust") as? AdjustFragment
        if (adjustFragment == null) {
            adjustFragment = AdjustFragment.newInstance(level)

            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, adjustFragment!!, "Adjust")
                .commit()
        }

        loadBannerAd(findViewById<LinearLayout>(R.id.ll_ad_content))
    }

    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes stop here; only a successful VIP subscription
        // result reaches the fragment.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SUB_VIP) {
            adjustFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // super is never called, so the fragment alone decides whether and how the screen closes.
        adjustFragment?.onBackPressed()
    }
}
