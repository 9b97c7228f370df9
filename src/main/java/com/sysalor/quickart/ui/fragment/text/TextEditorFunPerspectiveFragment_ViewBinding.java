/*
 * Connects the perspective fragment to its layout. The constructor finds four image views and one
 * text view by id from source, stores each in the fragment's field, and keeps its own reference to
 * the same view. It then attaches a debounced click listener that forwards every click to the
 * fragment's single onViewClicked handler. unbind reverses this and may run only once.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class TextEditorFunPerspectiveFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses its null value as the "already cleared"
     * marker.
     */
    public TextEditorFunPerspectiveFragment target;

    /**
     * Kept apart from the fragment's typed fields so that unbind can still reach each view to
     * detach its listener after those fields are nulled.
     */
    public View perspective1View;
    public View perspective2View;
    public View perspective3View;
    public View perspective4View;
    public View resetView;

    @UiThread
    public TextEditorFunPerspectiveFragment_ViewBinding(final TextEditorFunPerspectiveFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the quoted description if source
        // has no view with this id, and castView throws likewise if the view is not an
        // AppCompatImageView. A layout change that drops or retypes an id therefore fails here at
        // bind time.
        view = Utils.findRequiredView(source, R.id.iv_perspective1, "field 'ivPerspective1' and method 'onViewClicked'");
        target.ivPerspective1 = Utils.castView(view, R.id.iv_perspective1, "field 'ivPerspective1'", AppCompatImageView.class);
        perspective1View = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread
        // re-enables it after one is handled, so a burst of taps reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five views call the same handler, so the fragment must tell them apart by
                // the view passed in.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_perspective2, "field 'ivPerspective2' and method 'onViewClicked'");
        target.ivPerspective2 = Utils.castView(view, R.id.iv_perspective2, "field 'ivPerspective2'", AppCompatImageView.class);
        perspective2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_perspective3, "field 'ivPerspective3' and method 'onViewClicked'");
        target.ivPerspective3 = Utils.castView(view, R.id.iv_perspective3, "field 'ivPerspective3'", AppCompatImageView.class);
        perspective3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_perspective4, "field 'ivPerspective4' and method 'onViewClicked'");
        target.ivPerspective4 = Utils.castView(view, R.id.iv_perspective4, "field 'ivPerspective4'", AppCompatImageView.class);
        perspective4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", AppCompatTextView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TextEditorFunPerspectiveFragment target = this.target;
        // A second call throws here, before it reaches the view fields that the first call already
        // set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivPerspective1 = null;
        target.ivPerspective2 = null;
        target.ivPerspective3 = null;
        target.ivPerspective4 = null;
        target.tvReset = null;

        // Removing the listener drops the anonymous class, which holds the fragment through the
        // captured target, so the view no longer keeps the fragment reachable.
        perspective1View.setOnClickListener(null);
        perspective1View = null;
        perspective2View.setOnClickListener(null);
        perspective2View = null;
        perspective3View.setOnClickListener(null);
        perspective3View = null;
        perspective4View.setOnClickListener(null);
        perspective4View = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
