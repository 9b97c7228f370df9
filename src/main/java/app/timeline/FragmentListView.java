/*
 * A timeline view that receives its fragment list and a step listener at construction, storing the
 * list in the inherited videoFragments field and the listener in a public field.
 */
package app.timeline;

import android.content.Context;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.List;

public class FragmentListView extends BaseTimeLineView {

    public FragmentListener listener;

    public interface FragmentListener{
        void onStep(int step);
    }

    public FragmentListView(Context context, List<VideoFragment> fragments, FragmentListener listener) {
        super(context);
        this.videoFragments = fragments;

        this.context.getResources().getDisplayMetrics();

        this.listener = listener;

    }
}
