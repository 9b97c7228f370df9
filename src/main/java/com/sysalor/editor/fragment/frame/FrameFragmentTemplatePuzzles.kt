/*
 * Rebuilds puzzle layers from a template: the fragment's current frame layer is cleared, then gets
 * one PuzzleLayer per piece FrameUtil can build; afterwards the passed frameLayer receives the
 * template mask and is selected.
 */
package com.sysalor.editor.fragment.frame

import android.graphics.Bitmap

import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.FrameLayer
import com.sysalor.editor.view.editor.layer.PuzzleLayer
import com.sysalor.editor.view.editor.util.FrameUtil

/**
 * 根据模版重新创建拼图层，更新相框蒙版并选中相框层
 */
fun FrameFragment.applyTemplatePuzzles(view: EditorView, frameLayer: FrameLayer?, path: String?, templateBean: TemplateBean, bitmap: Bitmap) {
    getFrameLayer()?.puzzleLayers?.clear()
    templateBean.photoPuzzlePieces.photoPuzzle.forEach {
        // Pieces yielding null data are skipped, so there can be fewer layers than pieces.
        FrameUtil.createPuzzle(requireContext(), path, it, bitmap)?.let { data ->
            val puzzleLayer = PuzzleLayer(view, data).init()
            getFrameLayer()?.addPuzzle(puzzleLayer)
        }
    }
    val maskData = FrameUtil.createMask(requireContext(), path, templateBean.imagePuzzlePieces.imagePuzzle)
    frameLayer?.updateMask(maskData)
    view.selectLayer(frameLayer)
}
