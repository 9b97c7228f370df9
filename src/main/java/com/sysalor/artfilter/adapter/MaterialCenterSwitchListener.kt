package com.sysalor.artfilter.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.artfilter.R
import com.sysalor.common.view.easyswipelayout.EasySwipeMenuLayout
import com.sysalor.common.view.easyswipelayout.State

/** While a row's delete menu is open its first delete icon hides. */
class MaterialCenterSwitchListener(private val holder: BaseViewHolder) : EasySwipeMenuLayout.OnSwitchListener {
    override fun onSwitch(state: State) {
        holder.setGone(R.id.iv_delete, state == State.RIGHTOPEN)
    }
}
