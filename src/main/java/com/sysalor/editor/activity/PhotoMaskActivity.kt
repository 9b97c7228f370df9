/*
 * Hosts the photo-mask editor in one PhotoMaskFragment, added to the container on first creation
 * and reused by tag after recreation. Back presses go to the fragment. On low memory the screen
 * shows a toast, releases the fragment and closes. Launch helpers and finish use a fade, the page
 * open is logged, and the banner is cleared on resume for VIP users. This screen has no result
 * forwarding.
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
import com.sysalor.editor.fragment.photomask.PhotoMaskFragment

class PhotoMaskActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, PhotoMaskActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, PhotoMaskActivity::class.java), requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    private var photoMaskFragment: PhotoMaskFragment? = null
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * super is not called, so the fragment alone decides what back does; a null fragment means
     * nothing happens.
     */
    override fun onBackPressed() {
        photoMaskFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_photo_mask)

        analysis(
                R.string.anal_editor,
                R.string.anal_photo_mask,
                R.string.anal_page_open
        )

        // The "PhotoMask" tag finds a fragment restored after recreation, so a duplicate is not
        // added.
        photoMaskFragment = supportFragmentManager.findFragmentByTag("PhotoMask") as? PhotoMaskFragment
        if (photoMaskFragment == null) {
            photoMaskFragment = PhotoMaskFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, photoMaskFragment!!, "PhotoMask")
                .commit()
        }

        // 广告
        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        // Unlike the other editor screens, this banner call passes a second string argument to
        // loadBannerAd.
        loadBannerAd(llAdContent, "Main_interface_banner")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the banner goes away once the user is VIP, even if it became
        // true while paused.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    /**
     * Here low memory also ends the screen: toast first, then release, then finish, which plays
     * the fade out.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        ToastUtil.longCenter(R.string.e_memory_low)
        photoMaskFragment?.release()
        finish()
    }
}
