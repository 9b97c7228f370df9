/*
 * Binds the chalk-drawing activity's views. The constructor looks up each view by id, checks its
 * type, and assigns it to the matching activity field. For clickable views it installs a
 * DebouncingOnClickListener that forwards to the activity's onClick. Those clickable views are
 * also kept in fields so that unbind can detach their listeners. unbind then clears the activity
 * fields and listeners, and it may be called only once.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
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

public class QuickArtChalkDrawingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. null here means the bindings are already
     * cleared.
     */
    public QuickArtChalkDrawingActivity target;

    /**
     * References kept only so unbind can remove the click listeners; they are not exposed to the
     * activity.
     */
    public View viewIvBack;
    public View viewExport;
    public View viewIvPhotoAlbum;
    public View viewClEraser;
    public View viewClRestore;
    public View viewIvMaterialBack;
    public View viewClBlackBoard;

    @UiThread
    public QuickArtChalkDrawingActivity_ViewBinding(QuickArtChalkDrawingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string goes
        // into that message. castView then checks that the view is an ImageView before assigning
        // it.
        target.iv_back = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'"), R.id.iv_back, "field 'iv_back'", ImageView.class);
        viewIvBack = view;
        // ButterKnife's debouncing listener ignores further clicks until its re-enable callback
        // runs on the main thread, so a rapid second tap is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.rv_artcontrast = Utils.findRequiredViewAsType(source, R.id.rv_artcontrast, "field 'rv_artcontrast'", RecyclerView.class);
        target.export = Utils.castView(view = Utils.findRequiredView(source, com.sysalor.common.R.id.export, "field 'export' and method 'onClick'"), com.sysalor.common.R.id.export, "field 'export'", ConstraintLayout.class);
        viewExport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_original = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tv_original'", AppCompatTextView.class);
        // Looked up only to verify that the view exists with the expected type; no field is
        // assigned, so a missing view still fails binding.
        Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
        target.ivPhotoAlbum = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onClick'"), R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
        viewIvPhotoAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.clMaterial = Utils.findRequiredViewAsType(source, R.id.cl_material, "field 'clMaterial'", ConstraintLayout.class);
        target.clFun = Utils.findRequiredViewAsType(source, com.sysalor.editor.R.id.cl_fun, "field 'clFun'", ConstraintLayout.class);
        target.clEraser = Utils.castView(view = Utils.findRequiredView(source, R.id.cl_eraser, "field 'clEraser' and method 'onClick'"), R.id.cl_eraser, "field 'clEraser'", ConstraintLayout.class);
        viewClEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.clRestore = Utils.castView(view = Utils.findRequiredView(source, R.id.cl_restore, "field 'clRestore' and method 'onClick'"), R.id.cl_restore, "field 'clRestore'", ConstraintLayout.class);
        viewClRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivBlackboard = Utils.findRequiredViewAsType(source, R.id.iv_black_board, "field 'ivBlackboard'", AppCompatImageView.class);
        // Same existence and type checks as clTop. These views have no activity field.
        Utils.findRequiredViewAsType(source, R.id.iv_eraser, "field 'ivEraser'", AppCompatImageView.class);
        Utils.findRequiredViewAsType(source, R.id.iv_restore, "field 'ivRestore'", AppCompatImageView.class);
        Utils.findRequiredViewAsType(source, R.id.tv_black_board, "field 'tvBlackboard'", AppCompatTextView.class);
        Utils.findRequiredViewAsType(source, R.id.tv_eraser, "field 'tvEraser'", AppCompatTextView.class);
        Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'tvRestore'", AppCompatTextView.class);
        target.greatSeekBar = Utils.findRequiredViewAsType(source, R.id.great_seek_bar, "field 'greatSeekBar'", GreatSeekBar.class);
        // Bound as a plain View with no type check, matching the View-typed field in the activity.
        target.layoutProcessing = Utils.findRequiredView(source, com.sysalor.common.R.id.layout_processing, "field 'layoutProcessing'");
        target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
        target.flAdContent = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.fl_ad_content, "field 'flAdContent'", FrameLayout.class);
        // Method-only bindings: these views get a click listener but no activity field.
        view = Utils.findRequiredView(source, R.id.iv_material_back, "method 'onClick'");
        viewIvMaterialBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_black_board, "method 'onClick'");
        viewClBlackBoard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the field resets below
        // still reach the activity.
        QuickArtChalkDrawingActivity target = this.target;
        // A second unbind call fails here instead of dereferencing the already-nulled view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears exactly the fields the constructor assigned. Other activity state such as
        // chalkView or disposables3 is left alone.
        target.iv_back = null;
        target.flContainer = null;
        target.rv_artcontrast = null;
        target.export = null;
        target.tv_original = null;
        target.ivPhotoAlbum = null;
        target.clMaterial = null;
        target.clFun = null;
        target.clEraser = null;
        target.clRestore = null;
        target.ivBlackboard = null;
        target.greatSeekBar = null;
        target.layoutProcessing = null;
        target.clLoading = null;
        target.flAdContent = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // listeners, which capture target.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewExport.setOnClickListener(null);
        viewExport = null;
        viewIvPhotoAlbum.setOnClickListener(null);
        viewIvPhotoAlbum = null;
        viewClEraser.setOnClickListener(null);
        viewClEraser = null;
        viewClRestore.setOnClickListener(null);
        viewClRestore = null;
        viewIvMaterialBack.setOnClickListener(null);
        viewIvMaterialBack = null;
        viewClBlackBoard.setOnClickListener(null);
        viewClBlackBoard = null;
    }
}
