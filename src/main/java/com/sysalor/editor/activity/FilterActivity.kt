/*
 * Hosts one FilterFragment in fl_container and gives it a level from the launching intent plus
 * optional material jump data. The level also picks which page-open analytics event is logged.
 * Back presses go to the fragment. The launchers and finish use the same alpha fade. On each
 * resume, VIP users have the ad container emptied.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.fragment.filter.FilterFragment
import kotlin.jvm.JvmStatic

/**
 * 滤镜界面
 */
class FilterActivity : BaseActivity() {
    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"

        /**
         * Neither this launcher nor the next one adds a level or material extra, so the screen
         * opens at level 0 with no jump data.
         */
        @JvmStatic
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, FilterActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, FilterActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out
            )
        }

        /**
         * The caller builds this intent, which is how level and MATERIAL_DATA extras reach
         * onCreate.
         */
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out
            )
        }
    }

    private var filterFragment: FilterFragment? = null
    private var level = 0
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * super is not called, so back never finishes this activity on its own, and with no fragment
     * the press is ignored.
     */
    override fun onBackPressed() {
        filterFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_filter)
        level = intent.getIntExtra("level", 0)
        // Levels 0 and 1 log different event paths, and any other level logs nothing.
        when (level) {
            0 -> this.analysis(R.string.anal_editor,
                R.string.anal_filter,
                R.string.anal_page_open
            )
            1 -> this.analysis(R.string.anal_editor,
                R.string.anal_add,
                R.string.anal_filter,
                R.string.anal_page_open
            )
            else -> {
            }
        }
        val serializableExtra = intent.getSerializableExtra(MATERIAL_DATA)
        // as? leaves this null when the extra is absent or of another type.
        val materialJumpData = serializableExtra as? EditorMaterialJumpData
        // After recreation the fragment manager already holds the tagged fragment, so reusing it
        // avoids adding a second copy.
        filterFragment = supportFragmentManager.findFragmentByTag("Filter") as? FilterFragment
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance(level, materialJumpData)

            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, filterFragment!!, "Filter").commit()
        }
    }

    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            val llAdContent = findViewById<LinearLayout?>(R.id.ll_ad_content)
            llAdContent?.removeAllViews()
        }
    }
}
