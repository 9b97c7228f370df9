/*
 * Connects QuickArtDoubleExposureActivity to its inflated layout. The constructor looks up each
 * required view by id, assigns most of them to the activity's fields, and attaches debounced click
 * listeners that all forward to the activity's single onViewClicked(View). Every view that gets a
 * listener is also kept in one of this object's view fields, so that unbind() can detach the
 * listener later. The constructor must run after the layout is inflated under source. unbind() may
 * be called once afterwards: it clears the activity's fields and the listeners, and it throws on
 * any further call.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.quickarte.R;

/**
 * Holds only the target and the views that carry listeners; the activity's own fields receive the
 * looked-up views directly.
 */
public final class QuickArtDoubleExposureActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(); a null value is how unbind() detects that the
     * bindings were already cleared.
     */
    public QuickArtDoubleExposureActivity target;

    /**
     * Each of these 17 fields holds a view that got a click listener, whether or not the activity
     * also keeps it, so unbind() can reach the view to remove the listener. Views bound only for
     * their field, such as flContainer, have no entry here.
     */
    public View viewIvBack;
    public View viewIvPhotoAlbum;
    public View viewExport;
    public View viewClMove;
    public View viewClEraser;
    public View viewClRestore;
    public View viewClAdjustEraser;
    public View viewClAdjustRestore;
    public View viewClFunAdjust;
    public View viewClMask;
    public View viewClErase;
    public View viewClBlend;
    public View viewClAdjust;
    public View viewIvEraserBack;
    public View viewIvMaskBack;
    public View viewIvBlendBack;
    public View viewIvAdjustBack;

    /**
     * Lookups run in a fixed order, and each one throws as soon as an id is missing or has the
     * wrong type. A layout lacking a later id therefore leaves the activity with earlier fields
     * already assigned and earlier listeners already attached.
     */
    @UiThread
    public QuickArtDoubleExposureActivity_ViewBinding(final QuickArtDoubleExposureActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when no view with the id exists under
        // source; the description string only feeds that exception's message, naming the field and
        // method that needed the view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView checks the found view against AppCompatImageView and throws if it is another
        // class, so changing the widget type in the layout requires changing the field type here
        // and in the activity.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        // Butterknife's debouncing listener ignores further clicks, on this or any other debounced
        // view, until a runnable it posts to the main thread has run, so two taps in the same pass
        // reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onViewClicked receives the clicked view itself, so it must tell the buttons
                // apart by v.getId(); the same handler serves all 17 listeners.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onViewClicked'");
        target.ivPhotoAlbum = Utils.castView(view, R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
        viewIvPhotoAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Required view that is not kept in a field
        Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        // export, layout_processing and fl_ad_content use com.sysalor.common's R, and cl_fun uses
        // com.sysalor.editor's R. The inflated layout must contain views with those ids.
        view = Utils.findRequiredView(source, com.sysalor.common.R.id.export, "field 'export' and method 'onViewClicked'");
        target.export = Utils.castView(view, com.sysalor.common.R.id.export, "field 'export'", ConstraintLayout.class);
        viewExport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the type check of the two calls used
        // above; views bound this way get no listener and no entry in the view fields.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.ivMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'ivMask'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.cl_move, "field 'clMove' and method 'onViewClicked'");
        target.clMove = Utils.castView(view, R.id.cl_move, "field 'clMove'", ConstraintLayout.class);
        viewClMove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clFun = Utils.findRequiredViewAsType(source, com.sysalor.editor.R.id.cl_fun, "field 'clFun'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.cl_eraser, "field 'clEraser' and method 'onViewClicked'");
        target.clEraser = Utils.castView(view, R.id.cl_eraser, "field 'clEraser'", ConstraintLayout.class);
        viewClEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_restore, "field 'clRestore' and method 'onViewClicked'");
        target.clRestore = Utils.castView(view, R.id.cl_restore, "field 'clRestore'", ConstraintLayout.class);
        viewClRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clFunEraser = Utils.findRequiredViewAsType(source, R.id.cl_fun_eraser, "field 'clFunEraser'", ConstraintLayout.class);
        target.rvMask = Utils.findRequiredViewAsType(source, R.id.rv_mask, "field 'rvMask'", RecyclerView.class);
        target.clFunMask = Utils.findRequiredViewAsType(source, R.id.cl_fun_mask, "field 'clFunMask'", ConstraintLayout.class);
        // Required view that is not kept in a field
        Utils.findRequiredViewAsType(source, R.id.rv_blend, "field 'rvBlend'", RecyclerView.class);
        // The three cl_fun_* panels are kept without listeners; rv_mask is kept, while rv_blend
        // above is only checked for presence.
        target.clFunBlend = Utils.findRequiredViewAsType(source, R.id.cl_fun_blend, "field 'clFunBlend'", ConstraintLayout.class);
        target.layoutProcessing = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.layout_processing, "field 'layoutProcessing'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.cl_adjust_eraser, "field 'clAdjustEraser' and method 'onViewClicked'");
        target.clAdjustEraser = Utils.castView(view, R.id.cl_adjust_eraser, "field 'clAdjustEraser'", ConstraintLayout.class);
        viewClAdjustEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Required view that is not kept in a field
        Utils.findRequiredViewAsType(source, R.id.tv_adjust_restore, "field 'tvAdjustRestore'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cl_adjust_restore, "field 'clAdjustRestore' and method 'onViewClicked'");
        target.clAdjustRestore = Utils.castView(view, R.id.cl_adjust_restore, "field 'clAdjustRestore'", ConstraintLayout.class);
        viewClAdjustRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_fun_adjust, "field 'clFunAdjust' and method 'onViewClicked'");
        target.clFunAdjust = Utils.castView(view, R.id.cl_fun_adjust, "field 'clFunAdjust'", ConstraintLayout.class);
        viewClFunAdjust = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clSeekBarSize = Utils.findRequiredViewAsType(source, R.id.cl_seek_bar_size, "field 'clSeekBarSize'", ConstraintLayout.class);
        // Both seek bars must be GreatSeekBar in the layout; any other class under these ids makes
        // the cast throw.
        target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seek_bar_size, "field 'seekBarSize'", GreatSeekBar.class);
        target.tvMaterialGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvMaterialGroupName'", AppCompatTextView.class);
        target.clSeekBarAlpha = Utils.findRequiredViewAsType(source, R.id.cl_seek_bar_alpha, "field 'clSeekBarAlpha'", ConstraintLayout.class);
        target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bar_alpha, "field 'seekBarAlpha'", GreatSeekBar.class);
        target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", AppCompatTextView.class);
        target.flAdContent = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.fl_ad_content, "field 'flAdContent'", FrameLayout.class);
        target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
        // From here on, the views are wired only for clicks. The activity has no field for them,
        // so the description names only the method, and the view fields are the only references
        // kept.
        view = Utils.findRequiredView(source, R.id.cl_mask, "method 'onViewClicked'");
        viewClMask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_erase, "method 'onViewClicked'");
        viewClErase = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_blend, "method 'onViewClicked'");
        viewClBlend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_adjust, "method 'onViewClicked'");
        viewClAdjust = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_eraser_back, "method 'onViewClicked'");
        viewIvEraserBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mask_back, "method 'onViewClicked'");
        viewIvMaskBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_blend_back, "method 'onViewClicked'");
        viewIvBlendBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_adjust_back, "method 'onViewClicked'");
        viewIvAdjustBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears the target first so that a second call hits the null check. It then nulls every
     * activity field the constructor assigned and removes every listener the constructor attached.
     */
    @Override
    public void unbind() {
        QuickArtDoubleExposureActivity target = this.target;
        // Calling unbind() twice throws instead of doing nothing, because target is nulled on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these 25 fields drops the activity's view references; activity code that touches
        // them after unbind() finds null.
        target.ivBack = null;
        target.ivPhotoAlbum = null;
        target.export = null;
        target.flContainer = null;
        target.ivMask = null;
        target.clMove = null;
        target.clFun = null;
        target.clEraser = null;
        target.clRestore = null;
        target.clFunEraser = null;
        target.rvMask = null;
        target.clFunMask = null;
        target.clFunBlend = null;
        target.layoutProcessing = null;
        target.clAdjustEraser = null;
        target.clAdjustRestore = null;
        target.clFunAdjust = null;
        target.clSeekBarSize = null;
        target.seekBarSize = null;
        target.tvMaterialGroupName = null;
        target.clSeekBarAlpha = null;
        target.seekBarAlpha = null;
        target.tvOriginal = null;
        target.flAdContent = null;
        target.clLoading = null;

        // Listeners are removed before the references are dropped, because each listener holds the
        // activity through target and would keep it reachable for as long as the views live.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvPhotoAlbum.setOnClickListener(null);
        viewIvPhotoAlbum = null;
        viewExport.setOnClickListener(null);
        viewExport = null;
        viewClMove.setOnClickListener(null);
        viewClMove = null;
        viewClEraser.setOnClickListener(null);
        viewClEraser = null;
        viewClRestore.setOnClickListener(null);
        viewClRestore = null;
        viewClAdjustEraser.setOnClickListener(null);
        viewClAdjustEraser = null;
        viewClAdjustRestore.setOnClickListener(null);
        viewClAdjustRestore = null;
        viewClFunAdjust.setOnClickListener(null);
        viewClFunAdjust = null;
        viewClMask.setOnClickListener(null);
        viewClMask = null;
        viewClErase.setOnClickListener(null);
        viewClErase = null;
        viewClBlend.setOnClickListener(null);
        viewClBlend = null;
        viewClAdjust.setOnClickListener(null);
        viewClAdjust = null;
        viewIvEraserBack.setOnClickListener(null);
        viewIvEraserBack = null;
        viewIvMaskBack.setOnClickListener(null);
        viewIvMaskBack = null;
        viewIvBlendBack.setOnClickListener(null);
        viewIvBlendBack = null;
        viewIvAdjustBack.setOnClickListener(null);
        viewIvAdjustBack = null;
    }
}
