/*
 * Drag callback for the sticker gallery that allows long-press dragging in all four directions,
 * with swiping turned off. Every row but the first can be dragged. While a row is drawn it records
 * the row's screen point (left edge x, vertical centre y), stores it for location() and passes it
 * to onMovePointListener. onDragListener gets DRAG_START and DRAG_END with the position where the
 * drag began. onMove accepts every move but reorders no adapter data.
 */
package com.sysalor.editor.adapter.sticker

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import timber.log.Timber

class StickerGalleryTouchHelper : ItemTouchHelper.Callback() {
    companion object {
        val DRAG_START = 0
        val DRAG_END = 1
    }

    private var locationX = 0F
    private var locationY = 0F

    var onMovePointListener: (x: Float, y: Float) -> Unit = { x, y -> }

    fun location(): Pair<Float, Float> {
        return Pair(locationX, locationY)
    }

    /**
     * Returns the stored point to 0,0 until the next draw updates it again.
     */
    fun resetLocation() {
        locationX = 0F
        locationY = 0F
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Position 0 gets no drag or swipe flags, so it can never be picked up.
        if (viewHolder.layoutPosition == 0) {
            return makeMovementFlags(0, 0)
        }
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val xy = intArrayOf(0, 0)
        viewHolder?.itemView?.getLocationOnScreen(xy)
        // The centre is the screen top plus half the height, so a top of 300 and a height of 120
        // give 360.
        val centerY = xy[1] + viewHolder?.itemView?.height?.div(2F)!!
        Timber.e("centerY:$centerY")
        val (x, y) = Pair(xy[0].toFloat(), centerY)
        locationX = x
        locationY = y
        onMovePointListener.invoke(locationX, locationY)
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Holds -1 whenever no drag is in progress.
     */
    private var dragFromPosition = -1
    var onDragListener: ((status: Int, fromPosition: Int) -> Unit)? = null
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A drag start records the adapter position, and a later call with a null holder marks
        // release. The end event reports the start position before the field is reset.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragFromPosition = viewHolder?.adapterPosition ?: -1
            onDragListener?.invoke(DRAG_START, dragFromPosition)

            // 设置拖拽标识
            viewHolder?.itemView?.setTag(R.id.e_recycler_view_adapter_support_drag, true)
        } else if (viewHolder == null) {
            onDragListener?.invoke(DRAG_END, dragFromPosition)
            dragFromPosition = -1
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
    }

    override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
    }

    /**
     * Returning true accepts the swap without changing adapter data.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        Timber.e("onMove")
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
