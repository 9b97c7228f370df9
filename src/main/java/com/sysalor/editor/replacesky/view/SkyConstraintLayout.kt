/*
 * A ConstraintLayout for use inside a bottom sheet that limits sheet dragging to a band at its
 * top. On each down event the touch height is compared with draggableAreaHeight, and the attached
 * BottomSheetBehavior's dragging is switched off for touches below the band. Up or cancel switches
 * it back on. setBehavior must be called first, because until then touches change nothing.
 */
package com.sysalor.editor.replacesky.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.editor.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber

class SkyConstraintLayout : ConstraintLayout {
    private var bottomSheetBehavior: BottomSheetBehavior<SkyConstraintLayout>? = null
    /**
     * Height in pixels of the top band, measured from the layout's top edge; -1 makes the whole
     * layout draggable. Each constructor replaces the default with a dimension resource.
     */
    private var draggableAreaHeight = -1

    constructor(context: Context) : super(context) {
        draggableAreaHeight = context.resources.getDimension(R.dimen.y129).toInt()
        Timber.tag("Sky").d("constructor set height:${height}")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        draggableAreaHeight = context.resources.getDimension(R.dimen.y129).toInt()
        Timber.tag("Sky").d("constructor set height:${height}")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        draggableAreaHeight = context.resources.getDimension(R.dimen.y129).toInt()
    }

    fun setBehavior(mBehavior: BottomSheetBehavior<SkyConstraintLayout>?) {
        bottomSheetBehavior = mBehavior
    }

    fun setDraggableAreaHeight(height: Int) {
        draggableAreaHeight = height
    }

    fun setDraggableEnable(enable: Boolean) {

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val i = event.y.toInt()
            when {
                draggableAreaHeight == -1 -> {
                    Timber.tag("SkyCon").d("length ==-1 isDraggable true")
                    bottomSheetBehavior?.setDraggable(true)
                }

                // Example: with a 200 px band, a down at y = 350 turns dragging off for that
                // gesture, while a down at y = 150 leaves the flag as it was, which is true after
                // any earlier up or cancel.
                draggableAreaHeight < i -> {
                    bottomSheetBehavior?.setDraggable(false)
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Timber.tag("SkyCon").d("action is up isDraggable false")
            //拖动可滑动区域之后，恢复bottomsheet可以整个区域拖动
            bottomSheetBehavior?.setDraggable(true)
        }
        // The event is always passed on unchanged, so only the behavior's draggable flag is
        // affected.
        return super.dispatchTouchEvent(event)
    }
}
