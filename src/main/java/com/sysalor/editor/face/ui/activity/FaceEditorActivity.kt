/*
 * Hosts the face editor screen by placing a single FaceEditorFragment in the content frame and
 * passing it back presses, subscription results and memory release calls. The companion helpers
 * start the screen with a fade animation, and finish uses the same animation on the way out. A
 * banner ad is loaded into the ad container on creation, and the ad view is removed on each resume
 * once the user is VIP.
 */
package com.sysalor.editor.face.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.activity.BaseActivity
import com.sysalor.editor.face.ui.fragment.FaceEditorFragment
import androidx.fragment.app.FragmentTransaction

class FaceEditorActivity : BaseActivity() {
    private var faceFragment: FaceEditorFragment? = null

    companion object {
        /**
         * Request code for the subscription result. onActivityResult passes only this code on to
         * the fragment.
         */
        const val REQUEST_SUB_VIP = 1223

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, FaceEditorActivity::class.java))
            // The transition has to be set right after startActivity so that it applies to this
            // launch.
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, FaceEditorActivity::class.java),
                requestCode
            )
            // The fragment may be detached, which gives a null activity. In that case the launch
            // goes ahead without the custom animation.
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results for any other request code, are dropped here and never
        // reach the fragment.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SUB_VIP -> {
                    faceFragment?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * super is not called, so the activity does not close on its own. Whether back leaves the
     * screen depends only on the fragment.
     */
    override fun onBackPressed() {
        faceFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_face_editor)
        initFragment()
        val lladContent: LinearLayout = findViewById(R.id.ll_ad_content)
        loadBannerAd(lladContent)
    }

    private fun initFragment() {
        // After a configuration change the fragment manager restores the fragment under the "Face"
        // tag. Reusing it avoids stacking a second editor fragment.
        this.faceFragment = supportFragmentManager.findFragmentByTag("Face") as? FaceEditorFragment
        if (faceFragment != null) return
        this.faceFragment = FaceEditorFragment.newInstance()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, faceFragment!!, "Face")
        transaction.commit()
    }

    override fun onDestroy() {
        // The fragment frees its resources before the activity's own teardown runs.
        faceFragment?.release()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Frees the fragment's resources and tells the user that memory is low. The activity
        // itself stays open.
        faceFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume, so VIP status gained on another screen removes the
        // banner as soon as the user returns.
        if (BaseContext.getInstance().isVip) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }
}
