/*
 * Hosts an AddFragment built from the data Uri of the launching Intent, between alpha fade
 * animations and above a banner ad. The companion helpers start it from an Activity or a Fragment;
 * once running, the activity hands back presses to the fragment and asks it to release its
 * resources on destroy and on low memory.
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
import com.sysalor.editor.fragment.add.AddFragment

import kotlin.jvm.JvmStatic

class AddActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, AddActivity::class.java))
            // Set right after starting, so the fade replaces the default animation of this
            // transition.
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int,
        ) {
            // This Intent carries no data Uri, so the started screen adds no AddFragment; the
            // overload taking an Intent lets the caller supply one.
            fragment.startActivityForResult(
                Intent(
                    fragment.context,
                    AddActivity::class.java
                ), requestCode
            )
            // A fragment that is not attached to an activity gets no fade here.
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
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    private var addFragment: AddFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e_activity_add)

        analysis(R.string.anal_editor, R.string.anal_add, R.string.anal_page_open)

        val uri = intent.data
        // With no data Uri, no fragment is added, so release calls do nothing.
        uri?.let {
            // After a recreation the fragment manager has already restored the fragment under the
            // tag "Add", so it is reused instead of a second one being added.
            addFragment = supportFragmentManager.findFragmentByTag("Add") as? AddFragment
            if (addFragment == null) {
                addFragment = AddFragment.newInstance(it)
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_container, addFragment!!, "Add")
                    .commit()
            }
        }

        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)

        loadBannerAd(llAdContent)
    }

    override fun onDestroy() {
        addFragment?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a VIP status gained while this screen was in the background
        // clears the banner when it returns.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    override fun onBackPressed() {
        // super is not called when a fragment is present, so leaving the screen is up to the fragment.
        if (addFragment == null) {
            super.onBackPressed()
            return
        }
        addFragment?.onBackPressed()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ToastUtil.longCenter(R.string.e_memory_low)
        // This frees the fragment's resources early; onDestroy calls release again later.
        addFragment?.release()
    }
}
