/*
 * Binds the rows of a home settings list: each row gets its title and icon, two rows get extra
 * title text, and only the AI cutout row shows a switch backed by the stored
 * "sp_open_ai_cutout_service" flag. Turning the switch on opens AiCutoutPermissionDialog and
 * writes nothing here; its result callback rebinds every row, so the switch reads the flag again.
 * Turning it off writes false at once.
 */
package com.sysalor.quickart.adapter

import android.widget.Switch

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.bean.HomeSettingFunBean
import com.sysalor.quickarte.R

import com.sysalor.quickart.ui.dialog.AiCutoutPermissionDialog

class HomeSettingFunAdapter(private val activity: FragmentActivity, layoutResId: Int, data: MutableList<HomeSettingFunBean>?) :
    BaseQuickAdapter<HomeSettingFunBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeSettingFunBean) {
        holder.setText(R.id.tv_title, item.titleResId)
            ?.setImageResource(R.id.iv_icon, item.imageResId)
        // The version row appends the app's version name after two spaces, and the share row
        // appends the app_name string after one space.
        if (item.titleResId == com.sysalor.common.R.string.version) {
            holder.setText(R.id.tv_title, context.getString(item.titleResId) + "  " + AppUtil.getAppVersionName(context))
        } else if (item.titleResId == com.sysalor.common.R.string.app_share) {
            holder.setText(
                R.id.tv_title,
                context.getString(item.titleResId) + " " + context.getString(com.hilyfux.gles.R.string.app_name)
            )
        }

        var isCheck = false
        if (item.imageResId == R.drawable.ic_home_ai_cutout) {
            isCheck = SPUtil.getSP("sp_open_ai_cutout_service", false)
        }

        holder.setVisible(R.id.switch_ai_cutout, item.imageResId == R.drawable.ic_home_ai_cutout)
            .setVisible(R.id.iv_new, item.isNew)

        val switch = holder.getView<Switch>(R.id.switch_ai_cutout)
        // The old listener is removed before setChecked, otherwise restoring the stored state on a
        // recycled row would fire it and open the dialog or write false.
        switch.setOnCheckedChangeListener(null)
        switch.setChecked(isCheck)
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                AiCutoutPermissionDialog().apply {
                    resultCallback = { notifyDataSetChanged() }
                }.show(activity.supportFragmentManager)
            }else{
                SPUtil.setSP("sp_open_ai_cutout_service", false)
            }
        }
    }
}
