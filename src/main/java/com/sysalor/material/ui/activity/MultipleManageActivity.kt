/*
 * Minimal material screen that only sets the multiple-manage layout and, through the base class,
 * reports its page name to analytics; init() does no work.
 */
package com.sysalor.material.ui.activity

import android.content.Context
import android.content.Intent
import com.sysalor.material.R

class MultipleManageActivity : BaseMaterialActivity() {

    override fun setContentView() {
        this.setContentView(R.layout.material_activity_multiple_manage)
    }

    override fun pageName(): Int {
        return R.string.material_anal_multiple_manage
    }

    override fun init() {

    }

    companion object {
        fun startMultipleManage(context: Context) {
            val intent = Intent(context, MultipleManageActivity::class.java)
            // No extras are put on the intent, because this screen reads none.
            context.startActivity(intent)
        }
    }

}
