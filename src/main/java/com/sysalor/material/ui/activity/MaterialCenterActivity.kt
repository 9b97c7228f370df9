/*
 * Hosts the material center: reads MaterialOptions from the launching intent, publishes them on
 * MaterialManager, shows the factory-built list fragment and can slide a management panel over it.
 * Shared ResultData is cleared both at start and on destroy. On leaving with an empty back stack,
 * a change status of type 1 or 2 in the local repository's LiveData marks that data for update
 * first. All three companion launchers store the options under the same extra key that init()
 * reads back.
 */
package com.sysalor.material.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.OnFinishActivityInterface
import com.sysalor.material.R
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.fragment.MaterialCenterManagerFragment
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.util.ResultData

class MaterialCenterActivity : BaseMaterialActivity(), OnFinishActivityInterface {
    private var listFragment: Fragment? = null
    private var materialResult: MaterialOptions? = null


    override fun init() {
        ResultData.clearResultData()
        // The target type is non-null, so launching without this extra makes the cast throw; the
        // later null checks on materialResult only satisfy the nullable property.
        materialResult = intent.getSerializableExtra("com.sysalor.material.material_options") as MaterialOptions

        // Kept on the manager singleton where other code can read the options of the screen
        // currently open.
        MaterialManager.getInstance().materialResult = materialResult

        materialResult?.analPrefix?.let {
            MaterialManager.getInstance().setAnalPrefix(it)
        }

        materialResult?.let { bean ->
            listFragment = MaterialListFragmentFactory().getMaterialListFragment(bean)
            listFragment?.let {

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.fragment_content, it)
                    // Allowing state loss lets the transaction run even after state was saved, at
                    // the cost of it not being restored.
                    commitAllowingStateLoss()
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_title).text = materialResult?.toolBarTitle
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.iv_manager).setOnClickListener {
            showManagement()
        }
    }

    fun showManagement() {
        // Without categoryIds in the options the manager button does nothing.
        materialResult?.categoryIds?.let {
            val fragment = MaterialCenterManagerFragment.newInstance(ArrayList(it))

            supportFragmentManager.beginTransaction().apply {
                // Enter slides in and pop-exit slides out; the zeros mean no animation for the
                // list fragment being covered or shown again.
                setCustomAnimations(
                    R.anim.material_slide_in,
                    0,
                    0,
                    R.anim.material_slide_out
                )
                // add keeps the list fragment alive underneath, and the back-stack entry is what
                // onBackPressed pops to close the panel.
                add(R.id.fl_detail_content, fragment)
                addToBackStack(fragment.javaClass.simpleName)
                commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to every fragment this manager holds at the top level.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.material_activity_material_center)
    }

    override fun pageName(): Int {
        return R.string.material_page_material_center
    }

    override fun onBackPressed() {
        // An open management panel is closed first; the activity only finishes once the back stack
        // is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val materialChangeStatus = MaterialCenterLocalDataRepository.getInstance().materialChangeLiveData.value

            // Types 1 and 2 both mark result data for update before finishing; a null status or
            // any other type finishes without touching it.
            if (materialChangeStatus?.type == 2 || materialChangeStatus?.type == 1) {
                ResultData.updateMaterialChangeStatusToUpdate()
                super.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Always true here, whereas MaterialDetailActivity takes the answer from its intent.
     */
    override fun finishActivity(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the job and subscriptions are already gone when the
        // shared result data is cleared.
        ResultData.clearResultData()
    }

    companion object {


        fun startActivity(
            context: Context,
            materialOptions: MaterialOptions
        ) {
            Intent(
                context,
                MaterialCenterActivity::class.java
            ).apply {
                putExtra("com.sysalor.material.material_options", materialOptions)
                context.startActivity(this)
            }
        }

        fun startActivityForResult(
            activity: Activity,
            materialOptions: MaterialOptions,
            requestCode: Int
        ) {
            Intent(
                activity,
                MaterialCenterActivity::class.java
            ).apply {
                putExtra("com.sysalor.material.material_options", materialOptions)
                activity.startActivityForResult(this, requestCode)
            }
        }


        /**
         * Builds the intent from fragment.context, so the fragment has to be attached when this is
         * called.
         */
        fun startActivityForResult(
            fragment: Fragment,
            materialOptions: MaterialOptions,
            requestCode: Int
        ) {
            Intent(
                fragment.context,
                MaterialCenterActivity::class.java
            ).apply {
                putExtra("com.sysalor.material.material_options", materialOptions)
                fragment.startActivityForResult(this, requestCode)
            }
        }
    }
}
