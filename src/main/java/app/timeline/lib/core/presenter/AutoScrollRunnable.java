/*
 * Each run scrolls the parent through scrollListener, reports the same distance to
 * slidingListener, and posts itself again on the presenter's handler.
 */
package app.timeline.lib.core.presenter;

import android.view.ViewGroup;

import com.obsavel.videoeditor.timelineview.listener.DragEffectViewSlidingListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;

/**
 * Scrolls the timeline while a dragged effect is held at a screen edge, one step a frame, toward
 * that edge, until the presenter drops it.
 */
public class AutoScrollRunnable implements Runnable {

    public static final int STEP = 10;
    public static final long DELAY = 16;

    public final BasePresenter presenter;
    public final IDragEffectScrollListener scrollListener;
    public final ViewGroup parent;
    public final DragEffectViewSlidingListener slidingListener;

    public AutoScrollRunnable(BasePresenter presenter, IDragEffectScrollListener scrollListener, ViewGroup parent,
                              DragEffectViewSlidingListener slidingListener) {
        this.presenter = presenter;
        this.scrollListener = scrollListener;
        this.parent = parent;
        this.slidingListener = slidingListener;
    }

    @Override
    public void run() {
        // The presenter stops the loop by replacing or clearing scrollRunnable; the next run sees
        // it is no longer current and does not post again.
        if (presenter.scrollRunnable != this) {
            return;
        }
        // Read on every run, so flipping isScrollLeft turns the scroll around without a new
        // runnable: left gives -10, right gives 10.
        int distance = presenter.isScrollLeft ? -STEP : STEP;
        if (scrollListener != null) {
            scrollListener.onScroll(parent, distance);
        }
        if (slidingListener != null) {
            slidingListener.slidingDistance(distance);
        }
        presenter.handler.postDelayed(this, DELAY);
    }
}
