package app.timeline.editor.panel;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An editor panel that shows its items in a list.
 */
public abstract class BaseEditorFragment<A extends RecyclerView.Adapter> extends BaseEditorView {

    public RecyclerView recyclerView;
    public A adapter;

    /** The subclass calls init once its own fields are set. */
    public BaseEditorFragment(Context context) {
        super(context, false);
    }
}
