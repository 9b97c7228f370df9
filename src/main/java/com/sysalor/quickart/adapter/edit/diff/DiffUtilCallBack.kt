/*
 * Tells DiffUtil how two lists of materials differ, so a RecyclerView can update only the rows
 * that changed.
 */
package com.sysalor.quickart.adapter.edit.diff

import androidx.recyclerview.widget.DiffUtil
import com.sysalor.material.bean.MaterialBean

/** Compares two material lists by their first entry's id, then by selection and caption. */
class DiffUtilCallBack(private val oldList: List<MaterialBean>, private val newList: List<MaterialBean>) :
    DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Two rows count as the same material when their first applist entries share an id; two rows
     * whose applists are null or empty both compare as null and so match.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].applist?.firstOrNull()?.id == newList[newItemPosition].applist?.firstOrNull()?.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Identical objects skip the field checks; otherwise only isSelected and the description
        // decide whether the row is redrawn.
        return old === new || (old.isSelected == new.isSelected && old.subjectBaoDescription == new.subjectBaoDescription)
    }
}
