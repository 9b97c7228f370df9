/*
 * A callback for a click on one child item of a ReplaceGroupChildAdapter, carrying that item's
 * MaterialDbBean and its position.
 */
package com.sysalor.editor.adapter.replacebg

import com.sysalor.editor.bean.material.MaterialDbBean

interface ReplaceBgChildClickListener {
    fun onChildClick(adapter: ReplaceGroupChildAdapter, materialDbBean: MaterialDbBean, position: Int)
}
