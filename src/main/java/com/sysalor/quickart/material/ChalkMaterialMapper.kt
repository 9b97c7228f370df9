package com.sysalor.quickart.material

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.quickart.bean.QuickArtChalkDrawEnum
import com.sysalor.quickart.bean.quickart.IMaterialBean
import io.reactivex.functions.Function

/** A blackboard as an item of the material row: its picture is both the icon and the board. */
object ChalkMaterialMapper : Function<QuickArtChalkDrawEnum.ArtChalkDrawEnum, IMaterialBean> {
    override fun apply(board: QuickArtChalkDrawEnum.ArtChalkDrawEnum): IMaterialBean = IMaterialBean(
        iconMaterialLoadSealed = MaterialLoadSealed.ResMaterial(board.resource),
        picMaterialLoadSealed = MaterialLoadSealed.ResMaterial(board.resource),
        isExists = true,
        type = IMaterialBean.ITEM_MATERIAL,
        select = board.ordinal == 0,
        id = board.name
    )
}
