/*
 * Gives the face editor UI the shape, hair, quick beauty and main function item lists from the
 * shared repository.
 */
package com.sysalor.editor.face.viewmodels

import com.sysalor.editor.face.bean.FaceItemBean
import com.sysalor.editor.face.repository.EditorFaceRepository
import androidx.lifecycle.ViewModel

class EditorFaceViewModel() : ViewModel() {
    /**
     * toMutableList returns a new list on each call, so callers can change it without touching the
     * repository's list.
     */
    fun shapeList(): MutableList<FaceItemBean> = EditorFaceRepository.instance.shapeList().toMutableList()
    fun hairList(): MutableList<FaceItemBean> = EditorFaceRepository.instance.hairList().toMutableList()
    fun quickBeautyList(): MutableList<FaceItemBean> = EditorFaceRepository.instance.quickBeautyList().toMutableList()
    fun mainFunLists(): MutableList<FaceItemBean> = EditorFaceRepository.instance.mainFunLists().toMutableList()
}
