/*
 * Hosts the graffiti editor inside one GraffitiFragment, added to the container on first creation
 * and found again by tag after recreation. Back presses go to the fragment. Only successful
 * results for this screen's own request code are passed on to it. On low memory the fragment is
 * asked to release and a toast is shown. Launch helpers and finish use a fade transition, the page
 * open is logged, and the banner is cleared on resume for VIP users.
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
import com.sysalor.editor.fragment.graffiti.GraffitiFragment

class GraffitiActivity : BaseActivity() {

    companion object {
        /**
         * Request code matched in onActivityResult; a result is handed to the fragment only when
         * it carries this code.
         */
        const val REQUEST_SUB_VIP = 1223

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, GraffitiActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, GraffitiActivity::class.java), requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    private var graffitiFragment: GraffitiFragment? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass: a cancelled result, or RESULT_OK for any other request code,
        // stops here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUB_VIP) {
            graffitiFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Without a call to super, back does not finish the activity on its own; the fragment
        // handles it, and nothing happens if it is null.
        graffitiFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_graffiti)

        analysis(
                R.string.anal_editor,
                R.string.anal_graffiti,
                R.string.anal_page_open
        )

        // On recreation the restored fragment is found by the "Graffiti" tag, so a second one is
        // not added on top.
        graffitiFragment = supportFragmentManager.findFragmentByTag("Graffiti") as? GraffitiFragment
        if (graffitiFragment == null) {
            graffitiFragment = GraffitiFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, graffitiFragment!!, "Graffiti")
                .commit()
        }

        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadBannerAd(llAdContent)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the banner loaded in onCreate is also removed for a user who
        // became VIP while this screen was paused.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        graffitiFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }
}
