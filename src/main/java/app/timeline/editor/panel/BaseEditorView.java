package app.timeline.editor.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorBackListener;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorUIListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentEditorCallBack;

import java.util.List;

/**
 * A single-fragment editor panel (sort, trim, speed, duration) over the timeline's fragments. Its
 * result goes to the timeline through listener; leaving it with unapplied changes asks first
 * through the listener's dialog.
 */
public abstract class BaseEditorView extends LinearLayout implements ISingleVideoFragmentEditorUIListener {

    public Context context;
    public List<VideoFragment> fragments;
    public int checkPosition = -1;
    public View backView;
    public View okView;
    public ITimeLineEditorFragmentListener.EditorFragmentType editorType;
    /** Whether the panel holds a change that apply would hand on. */
    public boolean changed = false;
    public IVideoFragmentEditorCallBack listener;

    public BaseEditorView(Context context) {
        this(context, true);
    }

    /** A subclass that builds its views itself later passes false. */
    protected BaseEditorView(Context context, boolean initNow) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        if (initNow) {
            init(context);
        }
    }

    public void init(Context context) {
        this.context = context;
        initViews();
        initListeners();
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void apply();

    public void setData(List<VideoFragment> fragments) {
        this.fragments = fragments;
    }

    public void setCheckPosition(int index) {
        this.checkPosition = index;
    }

    public void setVideoFragmentEditorCallBack(IVideoFragmentEditorCallBack callBack) {
        this.listener = callBack;
    }

    /** Closes the panel without applying. */
    public void cancel() {
        changed = false;
        if (listener != null) {
            listener.back(editorType);
        }
    }

    @Override
    public void back() {
        if (changed && listener != null) {
            listener.openDialogUI(editorType, new ISingleVideoFragmentEditorBackListener() {
                @Override
                public void back() {
                    cancel();
                }
            });
        } else {
            cancel();
        }
    }
}
