/*
 * Drives drag-to-reorder and drag-to-delete for a SortEditorView's list, reading and writing the
 * editor's fields directly. A long press starts a drag in any of four directions, and onMove
 * reorders editor.fragments and renumbers every position. While the finger is down, onChildDraw
 * compares the vertical offset with a threshold to switch delete mode and enlarge the delete icon.
 * onSelectedChanged highlights the picked item and shows the delete icon. clearView then either
 * removes the item, when delete mode is on, or keeps it, and in both cases reports sortFinish to
 * the editor's listener with that position.
 */
package app.timeline.editor.panel;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.util.DebugLog;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;


public class SortTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Shared editor whose fragments, adapter, deleteMode flag and views every callback here uses.
     */
    public final SortEditorView editor;

    public SortTouchCallback(SortEditorView editor) {
        this.editor = editor;
    }

    /**
     * 返回可以滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags cover all four directions and swipe flags are 0, so ItemTouchHelper never
        // starts a swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Any long press on an item starts a drag; no separate handle view is needed.
        return true;
    }

    /**
     * 拖动经过其他条目时交换位置
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder drag, RecyclerView.ViewHolder target) {
        // The dragged item is moved in the list first, then every fragment's position is rewritten
        // to its new index, so position always equals list order after a move.
        editor.fragments.add(target.getAdapterPosition(), editor.fragments.remove(drag.getAdapterPosition()));
        for (int i = 0; i < editor.fragments.size(); i++) {
            editor.fragments.get(i).position = i;
        }
        // Both positions are read before the adapter is notified, so the row animates from the
        // dragged slot to the target slot.
        editor.adapter.notifyItemMoved(drag.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so dragging can continue past
        // further items.
        return true;
    }

    /**
     * Left empty because swipe flags are 0 and this is not reached by a swipe.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * 拖动到底部删除
     */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        // The base call applies the dX/dY translation to the item before the delete check below.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (isCurrentlyActive) {
                // dY is the offset from the item's start position, and delete mode starts once it
                // reaches screenHeight minus (offset + 2 × delete height) minus the bottom layout
                // height; e.g. 2000 − (100 + 2 × 150) − 300 = 1300 px.
                if (dY >= (editor.screenHeight - (editor.context.getResources().getDimensionPixelSize(R.dimen.time_line_video_sort_offset) + editor.context.getResources().getDimensionPixelSize(R.dimen.time_line_video_sort_delete_height) * 2) - editor.bottomLayout.getHeight())) {
                    SortEditorView.setDeleteMode(editor, true);
                    editor.deleteIcon.setScaleX(1.2f);
                    editor.deleteIcon.setScaleY(1.2f);
                } else {
                    editor.deleteIcon.setScaleX(1f);
                    editor.deleteIcon.setScaleY(1f);
                    SortEditorView.setDeleteMode(editor, false);
                }
            } else {
                // After release, an item marked for deletion is hidden so it is not drawn again
                // before clearView removes it; otherwise it returns to normal size and full
                // opacity.
                viewHolder.itemView.setVisibility(editor.deleteMode ? View.GONE : View.VISIBLE);
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
                viewHolder.itemView.setAlpha(1f);
                editor.deleteIcon.setScaleX(1f);
                editor.deleteIcon.setScaleY(1f);
            }
        }
    }

    /**
     * 开始拖动时调用的方法
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Any non-idle state here is a drag, since swiping is disabled.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.findViewById(R.id.cardView).setSelected(true);
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
            viewHolder.itemView.setAlpha(0.8f);
            editor.tipView.setVisibility(View.GONE);
            editor.deleteIcon.setVisibility(View.VISIBLE);
            editor.deleteIcon.setScaleX(1f);
            editor.deleteIcon.setScaleY(1f);
        }

    }

    /**
     * 长按拖动结束时会调用的方法
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.findViewById(R.id.cardView).setSelected(false);
        // Scale and alpha are reset only when the RecyclerView is not in a layout pass.
        if (!recyclerView.isComputingLayout()) {
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            viewHolder.itemView.setAlpha(1f);
        }
        // Read once and used both as the removal index and as the position reported to the
        // listener, whose last argument is true only for a deletion.
        int curr = viewHolder.getAdapterPosition();
        if (editor.deleteMode) {
            editor.fragments.remove(curr);
            editor.adapter.notifyItemRemoved(curr);
            // Delete mode is cleared so the next drag starts outside it.
            SortEditorView.setDeleteMode(editor, false);
            if (editor.listener != null) {
                editor.listener.sortFinish(ITimeLineEditorFragmentListener.EditorFragmentType.SORT, curr, true);
            }
        } else {
            if (editor.listener != null) {
                editor.listener.sortFinish(ITimeLineEditorFragmentListener.EditorFragmentType.SORT, curr, false);
            }
        }
        DebugLog.logInfo("zdg102", "clearView:");
    }
    
}
