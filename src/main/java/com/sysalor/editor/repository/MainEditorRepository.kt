/*
 * Builds the editor's main tool list and gives each tool a position from a user ordering kept in
 * shared preferences. The ordering is stored as comma-separated item type ids. mainFunLists
 * creates the fixed list, then reads the ordering once through getOrderIds and applies it with
 * getToolsPosition. saveOrderIds writes the ordering in the same format getOrderIds parses.
 */
package com.sysalor.editor.repository

import com.sysalor.common.BaseContext
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.bean.FunItemBean

class MainEditorRepository {
    companion object {
        const val KEY_EDITOR_MORE_TOOLS = "key_editor_more_tools"

        private val instanceLazy: Lazy<MainEditorRepository> = lazy { MainEditorRepository() }
        val instance: MainEditorRepository by instanceLazy
    }

    /**
     * Parses the stored ordering: "3,1,x" gives [3, 1], with "x" logged and skipped. A missing or
     * empty value gives an empty list.
     */
    fun getOrderIds(): MutableList<Int> {
        val orderIds = mutableListOf<Int>()
        val idArr = SPUtil.getSP(KEY_EDITOR_MORE_TOOLS, "")
        if (!idArr.isNullOrEmpty()) {
            val ids = idArr.split(",")
            ids.forEach { id ->
                runCatching {
                    orderIds.add(id.toInt())
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }
        return orderIds
    }

    fun getToolsPosition(tool: FunItemBean, orderIds: List<Int>): Int {
        val position = tool.position
        // Matches on itemType and uses the first match, giving a 1-based position. With orderIds
        // [5, 2], a tool of type 2 gets position 2. A tool not in the list keeps its own position.
        val index = orderIds.indexOfFirst { it == tool.itemType }
        return if (index >= 0) index + 1 else position
    }

    fun saveOrderIds(list: List<Int>) {
        // [5, 2] is stored as "5,2". An empty list stores "", which getOrderIds reads back as no
        // ordering.
        SPUtil.setSP(KEY_EDITOR_MORE_TOOLS, list.joinToString(","))
    }

    fun mainFunLists(): MutableList<FunItemBean> = mutableListOf<FunItemBean>().apply {
        // The VIP config is fetched once per build and is used only for the remove tool's flag.
        val funVipConfigBean = AdServiceWrap.getFunVipConfig()
        add(FunItemBean(FunItemBean.MAIN_ITEM_CROP, R.drawable.e_ic_gray_crop, R.string.e_image_crop))
        add(FunItemBean(FunItemBean.MAIN_ITEM_FRAME, R.drawable.e_ic_gray_frame, R.string.frame))
        add(
            FunItemBean(
                FunItemBean.MAIN_ITEM_REMOVE_BRUSH,
                R.drawable.e_ic_gray_restore,
                R.string.home_remove,
                BaseContext.instance.isGlobal.run {
                    // The remove tool is flagged as a VIP function only when isGlobal is true and
                    // the config's removeobject entry says so; otherwise the flag is false.
                    if (this) {
                        funVipConfigBean.removeobject.isVipFun()
                    } else {
                        false
                    }
                }
            )
        )
        add(FunItemBean(FunItemBean.MAIN_ITEM_FILTER, R.drawable.e_ic_gray_filter, R.string.e_image_filter))
        add(FunItemBean(FunItemBean.MAIN_ITEM_WORD, R.drawable.e_ic_gray_text, R.string.e_text))
        add(FunItemBean(FunItemBean.MAIN_ITEM_ADD, R.drawable.e_ic_gray_add, R.string.e_blend_mode_add))
        add(FunItemBean(FunItemBean.MAIN_ITEM_STICKER, R.drawable.e_ic_gray_sticker, R.string.e_sticker))
        add(FunItemBean(FunItemBean.MAIN_ITEM_CUTOUT, R.drawable.e_ic_cutout, R.string.video_2))
        add(FunItemBean(FunItemBean.MAIN_ITEM_REPLACE_SKY, R.drawable.e_ic_gray_replace_sky, R.string.replace_sky))
        add(FunItemBean(FunItemBean.MAIN_ITEM_ADJUST, R.drawable.e_ic_gray_adjust, R.string.edit_tool_adjust))
        add(FunItemBean(FunItemBean.MAIN_ITEM_GRAFFITI, R.drawable.e_ic_gray_graffiti, R.string.edit_tool_graffiti))
        add(FunItemBean(FunItemBean.MAIN_ITEM_MOSAIC, R.drawable.e_ic_gray_mosaic, R.string.mosaic))
        add(FunItemBean(FunItemBean.MAIN_ITEM_ATMOSPHERE, R.drawable.e_ic_gray_atmosphers, R.string.a005))
        add(FunItemBean(FunItemBean.MAIN_ITEM_DOUBLE_EXPOSURE, R.drawable.e_ic_gray_fusion, R.string.e_text_blend))
        add(FunItemBean(FunItemBean.MAIN_ITEM_BLUR, R.drawable.e_ic_gray_blur, R.string.edit_adjust_blur))
        add(FunItemBean(FunItemBean.MAIN_ITEM_CLIPBOARD, R.drawable.e_editor_clipboard, R.string.clipboard))
        add(FunItemBean(FunItemBean.MAIN_ITEM_PHOTO_MASK, R.drawable.e_ic_gray_mask, R.string.a017))
        add(FunItemBean(FunItemBean.MAIN_ITEM_CLONE_STAMP, R.drawable.e_ic_gray_clone_picture, R.string.a147))
    }.apply {
        // Positions are assigned after every tool has been added, so the stored ordering applies
        // to the whole list.
        val orderIds = getOrderIds()
        forEach { bean ->
            bean.position = getToolsPosition(bean, orderIds)
        }
    }
}
