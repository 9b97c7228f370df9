package com.sysalor.quickart.material

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.QuickArtChalkDrawEnum
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickarte.R
import io.reactivex.functions.Function

/** A blackboard as an item of the material row: its picture is both the icon and the board, its name the title. */
object ChalkMaterialMapper : Function<QuickArtChalkDrawEnum.ArtChalkDrawEnum, IMaterialBean> {
    override fun apply(board: QuickArtChalkDrawEnum.ArtChalkDrawEnum): IMaterialBean = IMaterialBean(
        themeDescriptionName = App.getApp().getString(board.title),
        iconMaterialLoadSealed = MaterialLoadSealed.ResMaterial(board.resource),
        picMaterialLoadSealed = MaterialLoadSealed.ResMaterial(board.resource),
        isExists = true,
        type = IMaterialBean.ITEM_MATERIAL,
        select = board.ordinal == 0,
        id = board.name,
        titleBgColor = App.getApp().getColor(R.color.sky_text_bg_default_color)
    )
}
