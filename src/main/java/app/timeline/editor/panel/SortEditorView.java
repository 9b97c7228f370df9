/*
 * Lets the user reorder the fragments by dragging them in a horizontal list. Drag handling goes to
 * SortTouchCallback, which receives this panel, and the adapter works on the list passed to
 * setData.
 */
package app.timeline.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;

import java.util.List;

import timeline.adapter.VideoSortAdapter;

/**
 * The sort panel: the fragments in a row to drag into a new order, or down onto the delete icon.
 * Each drop reports to the timeline through sortFinish.
 */
public class SortEditorView extends BaseEditorFragment<VideoSortAdapter> {

    public View bottomLayout;
    public View deleteIcon;
    public View tipView;
    public boolean deleteMode = false;
    public int screenHeight;

    public SortEditorView(Context context) {
        super(context);
        // BaseEditorFragment skips init, so it runs here, once every constructor above has
        // finished and this class's fields are initialised.
        init(context);
    }

    @Override
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_layout_video_fragment_sort, this);
        recyclerView = view.findViewById(R.id.videoSortRecyclerView);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        deleteIcon = view.findViewById(R.id.deleteIcon);
        tipView = view.findViewById(R.id.tip);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        editorType = ITimeLineEditorFragmentListener.EditorFragmentType.SORT;
    }

    @Override
    public void initListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // ItemTouchHelper turns drags and swipes on the list's items into calls on
        // SortTouchCallback, which holds this panel.
        new ItemTouchHelper(new SortTouchCallback(this)).attachToRecyclerView(recyclerView);
    }

    @Override
    public void setData(List<VideoFragment> fragments) {
        super.setData(fragments);
        // Each call builds a new adapter over the list it is given, so the row shows the list from
        // the last call.
        adapter = new VideoSortAdapter(context, fragments);
        recyclerView.setAdapter(adapter);
    }

    /** Each drop has already been reported, so applying only closes the panel. */
    @Override
    public void apply() {
        cancel();
    }

    public static boolean setDeleteMode(SortEditorView editor, boolean deleteMode) {
        // Returns its argument, so a caller can set the mode and test it in one expression.
        editor.deleteMode = deleteMode;
        return deleteMode;
    }
}
