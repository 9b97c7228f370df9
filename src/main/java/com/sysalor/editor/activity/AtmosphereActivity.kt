/*
 * Hosts an AtmosphereFragment, opened either empty or with an EditorMaterialJumpData passed under
 * MATERIAL_DATA, between alpha fade animations and above a banner ad. The fragment is reused after
 * recreation, receives every back press, and is asked to release its resources on destroy and on
 * low memory.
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
import com.sysalor.editor.fragment.atmosphere.AtmosphereFragment

import kotlin.jvm.JvmStatic

class AtmosphereActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose value is read back as a Serializable EditorMaterialJumpData in
         * onCreate.
         */
        const val MATERIAL_DATA = "MATERIAL_DATA"

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, AtmosphereActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int,
        ) {
            // No MATERIAL_DATA extra is set here, so the screen opens an empty fragment.
            fragment.startActivityForResult(
                Intent(
                    fragment.context,
                    AtmosphereActivity::class.java
                ), requestCode
            )
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            intent: Intent,
            requestCode: Int,
        ) {
            fragment.startActivityForResult(
                intent, requestCode
            )
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    private var atmosphereFragment: AtmosphereFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e_activity_atmosphere)

        analysis(
            R.string.anal_editor,
            R.string.anal_atmosphere,
            R.string.anal_page_open
        )

        val restoredFragment = supportFragmentManager.findFragmentByTag("Atmosphere") as? AtmosphereFragment
        // A missing extra or a value of another type gives null through the safe cast, which
        // selects the newInstance without material.
        atmosphereFragment = restoredFragment ?: (intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData).let {
            if (it == null) {
                AtmosphereFragment.newInstance()
            } else {
                AtmosphereFragment.newInstance(it)
            }
        }

        // Only a newly created fragment is added; a restored one is already attached by the
        // fragment manager under the same tag.
        if (restoredFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, atmosphereFragment!!, "Atmosphere")
                .commit()
        }

        loadBannerAd(findViewById<LinearLayout>(R.id.ll_ad_content))
    }

    override fun onDestroy() {
        // The fragment is released before super.onDestroy runs, and again here even if onLowMemory
        // already released it.
        atmosphereFragment?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    override fun onBackPressed() {
        // super is never called, so closing the screen is left to the fragment.
        atmosphereFragment?.onBackPressed()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // If release or the toast throws, the activity finishes instead of letting the error
        // escape onLowMemory.
        try {
            atmosphereFragment?.release()
            ToastUtil.longCenter(R.string.e_memory_low)
        } catch (e: Throwable) {
            finish()
        }
    }
}
