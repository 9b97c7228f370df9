/*
 * Appends the backgrounds of the jump's theme, completes load-more, clears materialJumpData and
 * reselects. The !! on the next line throws if materialJumpData is null.
 */
package com.sysalor.editor.fragment.clipboard

// 根据跳转数据的主题ID加载背景数据
suspend fun ClipboardFragment.loadBackgroundDataFromTheme() {
    val backgroundData =
            viewModel.getBackgroundListByThemeId(materialJumpData!!.themeId)

    backgroundAdapter?.addData(backgroundData)
    backgroundAdapter?.notifyDataSetChanged()
    backgroundAdapter?.loadMoreModule?.loadMoreComplete()

    //设置值为null
    materialJumpData = null

    backgroundAdapter?.data?.let { selectItem(it) }
}
