/*
 * Material center screen that hosts a list fragment and pushes manager or theme-detail fragments
 * over it into fl_detail_content. Each pushed fragment slides in and goes on the back stack, so
 * Back pops it. onAttachFragment gives the list fragment a material type when it attaches.
 * onActivityResult forwards every result to all attached fragments, so whichever fragment started
 * a request can handle it.
 */
package com.sysalor.artfilter.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.ThemePkg
import com.sysalor.artfilter.ui.fragment.MaterialCenterDetailFragment
import com.sysalor.artfilter.ui.fragment.MaterialCenterManagerFragment
import kotlinx.android.synthetic.main.art_filter_activity_material_center.*

/**
 *material Center Activity
 */
@Route(path = "/art/artFilterMaterialCenter")
class MaterialCenterActivity : BaseArtFilterActivity() {

    override fun init() {
        iv_manager.setOnClickListener {
            val fragment = MaterialCenterManagerFragment()
            fragment.arguments = Bundle()
            // add, rather than replace, keeps the list underneath the overlay.
            // commitAllowingStateLoss lets a click commit even after state was saved, though the
            // transaction is not restored with the activity.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.art_filter_slide_in, 0, 0, R.anim.art_filter_slide_out)
                .add(R.id.fl_detail_content, fragment)
                .addToBackStack(MaterialCenterManagerFragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }

    override fun setContentView() {
        setContentView(R.layout.art_filter_activity_material_center)
    }

    override fun pageName(): Int = R.string.art_filter_page_material_center

    // The chosen theme is handed to the detail fragment as a Parcelable under the key "Bean". It
    // uses the same animations and back-stack behaviour as the manager screen.
    fun showThemeDetail(themeListBean: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean) {
        val fragment = MaterialCenterDetailFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("Bean", themeListBean)
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.art_filter_slide_in, 0, 0, R.anim.art_filter_slide_out)
            .add(R.id.fl_detail_content, fragment)
            .addToBackStack(MaterialCenterDetailFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fragment results are passed through here because the activity receives them first.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Only the fragment with this id gets the "Art_Filter" material type. Assigning a new
        // Bundle replaces any arguments it already had.
        if (fragment.id == R.id.fragment_material_center_list) {
            fragment.arguments = Bundle().apply {
                putString("material_type", "Art_Filter")
            }
        }
    }

}
