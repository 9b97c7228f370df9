/*
 * Shows the detail of one material package: init() reads the package bean and a finish flag from
 * the intent, asks the factory for a detail fragment and places it in fl_detail_content. The flag
 * is what finishActivity() reports, and it defaults to true. The two companion launchers write the
 * same extras and differ only in the opening transition, a slide-in or none, while leaving by back
 * plays a slide-out.
 */
package com.sysalor.material.ui.activity

import android.app.Activity
import android.content.Intent
import com.sysalor.material.OnFinishActivityInterface
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.util.MaterialListFragmentFactory

open class MaterialDetailActivity : BaseMaterialActivity(), OnFinishActivityInterface {

    /**
     * Stays true until init() reads the intent, and stays true when the extra is absent.
     */
    private var finishActivityRequestData = true

    override fun init() {
        finishActivityRequestData = intent.getBooleanExtra(
            JUMP_IS_FINISH_ACTIVITY_REQUEST_DATA,
            true
        )
        // A missing bean extra makes this cast throw, since the type is non-null.
        showDetail(intent.getSerializableExtra(MATERIAL_PACKAGE_BEAN) as MaterialPackageBean)
    }

    override fun setContentView() {
        this.setContentView(R.layout.material_detail_activity)
    }

    override fun pageName(): Int {
        // Returning 0 switches off the base class's page logging and analytics for this screen.
        return 0
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the slide-out applies to the transition that super.onBackPressed
        // starts.
        overridePendingTransition(R.anim.material_slide_default, R.anim.material_slide_out)
    }

    open fun showDetail(materialPackageBean: MaterialPackageBean) {
        val fragment = MaterialListFragmentFactory().getMaterialDetailFragment(materialPackageBean)
        // If the factory returns null the container stays empty and nothing else happens.
        fragment?.let {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_detail_content, it)
                commit()
            }
        }
    }

    override fun finishActivity(): Boolean = finishActivityRequestData

    companion object {
        const val MATERIAL_PACKAGE_BEAN = "material_package_bean"

        /***
         * Intent extra key for the value returned by finishActivity(), defaults to true
         */
        const val JUMP_IS_FINISH_ACTIVITY_REQUEST_DATA = ""

        /**
         * Takes an Activity because overridePendingTransition must be called on it right after
         * startActivity to affect this launch.
         */
        fun startActivity(
            context: Activity,
            finishActivityRequestData: Boolean = true,
            materialPackageBean: MaterialPackageBean
        ) {
            val intent = Intent(context, MaterialDetailActivity::class.java)
            intent.putExtra(MATERIAL_PACKAGE_BEAN, materialPackageBean)
            intent.putExtra(JUMP_IS_FINISH_ACTIVITY_REQUEST_DATA, finishActivityRequestData)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.material_slide_in, R.anim.material_slide_default)
        }

        fun startActivityNoTransition(
            context: Activity,
            finishActivityRequestData: Boolean = true,
            materialPackageBean: MaterialPackageBean
        ) {
            val intent = Intent(context, MaterialDetailActivity::class.java)
            intent.putExtra(MATERIAL_PACKAGE_BEAN, materialPackageBean)
            intent.putExtra(JUMP_IS_FINISH_ACTIVITY_REQUEST_DATA, finishActivityRequestData)
            context.startActivity(intent)
            // Passing 0 for both disables the enter and exit animations.
            context.overridePendingTransition(0, 0)
        }

    }
}
