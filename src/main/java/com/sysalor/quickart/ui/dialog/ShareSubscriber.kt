package com.sysalor.quickart.ui.dialog

import com.sysalor.quickart.bean.Share
import io.reactivex.functions.Consumer

/**
 * Fills the sheet's two grids: the commonly used apps (when the sheet shows them) and the rest.
 */
class ShareSubscriber(private val dialog: BottomShareDialog) : Consumer<Pair<List<Share>, List<Share>>> {
    override fun accept(result: Pair<List<Share>, List<Share>>) {
        if (dialog.showCommonlyShare) {
            dialog.commonlyShareAdapter.setNewInstance(result.first.toMutableList())
        }
        dialog.shareAdapter.setNewInstance(result.second.toMutableList())
    }
}
