package com.sysalor.editor.adapter.viewholder

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Looks views up inside a part of the editor's screen, as a list row's holder does inside its row. */
class EditorViewHolder(view: View?) : BaseViewHolder(view!!)
