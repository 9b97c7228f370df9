package com.sysalor.editor.face.viewmodels

import com.sysalor.editor.face.bean.FaceItemBean
import com.sysalor.editor.face.repository.EditorFaceRepository
import androidx.lifecycle.ViewModel

/**
 * Each call asks the repository singleton again; nothing is cached here.
 */
class EditorFaceViewModel() : ViewModel() {
    fun shapeList(): List<FaceItemBean> = EditorFaceRepository.getInstance().shapeList()
    fun hairList(): List<FaceItemBean> = EditorFaceRepository.getInstance().hairList()
    fun quickBeautyList(): List<FaceItemBean> = EditorFaceRepository.getInstance().quickBeautyList()
    fun mainFunLists(): List<FaceItemBean> = EditorFaceRepository.getInstance().mainFunLists()
}
