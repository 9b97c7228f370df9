/*
 * Hosts a single WorksFragment in the content container, tagged with the fragment's simple class
 * name; back presses and destruction just defer to the base class.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.fragment.works.WorksFragment
import com.sysalor.quickarte.R

class WorksActivity : BaseActivity() {

    /**
     * Assigned in init, so reading it earlier throws.
     */
    lateinit var worksFragment: WorksFragment

    override fun setupContentView() {
        setContentView(R.layout.works_activity)
    }

    override fun init() {
        worksFragment = WorksFragment()
        supportFragmentManager.beginTransaction().replace(R.id.content,
            worksFragment, worksFragment.javaClass.simpleName).commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun pageName(): Int = R.string.work_activity
}
