package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.ColorBean
import com.sysalor.editor.repository.ColorRepository
import io.reactivex.Observable

/** The text editor's colour rows: the preset colours, one of them selected. */
class TextColorViewModel : ViewModel() {

    fun getColors(): Observable<MutableList<ColorBean>> =
        Observable.fromCallable { ColorRepository.getInstance().getColors() }

    /**
     * Selects the colour at position and clears the one selected before; gives that one's index
     * (position itself when none was selected), the row to redraw with the tapped one.
     */
    fun findCurrentPosition(colors: List<ColorBean>, position: Int): Int {
        var previous = position
        colors.forEachIndexed { index, color ->
            if (color.isSelected && index != position) {
                color.isSelected = false
                previous = index
            }
        }
        colors.getOrNull(position)?.isSelected = true
        return previous
    }
}
