package com.sysalor.editor.fragment.frame

import android.graphics.Bitmap

import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.view.editor.util.FrameUtil

/**
 * 根据模版创建背景图
 */
fun FrameFragment.createTemplateBackground(path: String, templateBean: TemplateBean, bitmap: Bitmap) =
        FrameUtil.createBackground(requireContext(), path, templateBean, bitmap)
