package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import hl.productor.fxlib.Utility

/**
 * Reads a local filter material's kind and engine from its folder (engine 2 when it holds a
 * 1.videofx, as the project's loader decides).
 */
internal fun initFilterEntity(fxFilterEntity: FxFilterEntity) {
    fxFilterEntity.type = Utility.getEngine2FilterType(fxFilterEntity.filterPath)
    fxFilterEntity.engineType = if (FileUtil.isFile("${fxFilterEntity.filterPath}/1.videofx")) 2 else 1
}
