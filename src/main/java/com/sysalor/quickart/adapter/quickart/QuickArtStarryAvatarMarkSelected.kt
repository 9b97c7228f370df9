/*
 * Function object that only sets isSelect on a starry-avatar item and refreshes no view.
 */
package com.sysalor.quickart.adapter.quickart

import com.sysalor.quickart.bean.QuickArtStarryAvatarBean

object QuickArtStarryAvatarMarkSelected : (QuickArtStarryAvatarBean) -> Unit {
    override fun invoke(item: QuickArtStarryAvatarBean) {
        item.isSelect = true
    }
}
