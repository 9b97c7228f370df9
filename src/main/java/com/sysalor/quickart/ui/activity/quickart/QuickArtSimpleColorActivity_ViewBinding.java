/*
 * Binds the simple-colour activity's views for ButterKnife. The constructor looks up each required
 * view in source, casts it and assigns it to the activity's field. For the six clickable views it
 * also attaches a debouncing listener that forwards to the activity's onClick, and it keeps those
 * views so unbind can detach them. unbind may run only once: it clears the activity's fields and
 * then the listeners.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.common.R;
import com.sysalor.common.view.GreatSeekBar;

public class QuickArtSimpleColorActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; a null value is how unbind detects a second
     * call.
     */
    public QuickArtSimpleColorActivity target;

    /**
     * These references exist only so unbind can remove the click listeners it attached.
     */
    public View viewExport;
    public View viewBack;
    public View viewPhotoAlbum;
    public View viewRestore;
    public View viewErase;
    public View viewColorPicker;

    @UiThread
    public QuickArtSimpleColorActivity_ViewBinding(final QuickArtSimpleColorActivity target, View source) {
        this.target = target;

        View view;
        // R here is the common module's R, which is why the activity's own ids are written with
        // their full package.
        target.layout_processing = Utils.findRequiredView(source, R.id.layout_processing, "field 'layout_processing'");
        target.fl_image_content = Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.fl_image_content, "field 'fl_image_content'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.export, "field 'export' and method 'onClick'");
        target.export = Utils.castView(view, R.id.export, "field 'export'", ConstraintLayout.class);
        viewExport = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click
        // has been handled on the main thread. It then calls the same onClick used for every bound
        // button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_original = Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.tv_original, "field 'tv_original'", AppCompatTextView.class);
        target.clLoading = Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, com.sysalor.quickarte.R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, com.sysalor.quickarte.R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.erase = Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.erase, "field 'erase'", AppCompatImageView.class);
        // The lookup result is thrown away; it only checks that the restore view is in the layout.
        Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.restore, "field 'restore'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, com.sysalor.quickarte.R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onClick'");
        target.ivPhotoAlbum = Utils.castView(view, com.sysalor.quickarte.R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
        viewPhotoAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title view also gets no field and is looked up only to check that it is present.
        Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, com.sysalor.quickarte.R.id.cl_restore, "field 'clRestore' and method 'onClick'");
        target.clRestore = Utils.castView(view, com.sysalor.quickarte.R.id.cl_restore, "field 'clRestore'", ConstraintLayout.class);
        viewRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.sysalor.quickarte.R.id.cl_erase, "field 'clErase' and method 'onClick'");
        target.clErase = Utils.castView(view, com.sysalor.quickarte.R.id.cl_erase, "field 'clErase'", ConstraintLayout.class);
        viewErase = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sizeSeekBar = Utils.findRequiredViewAsType(source, com.sysalor.quickarte.R.id.great_seek_bar, "field 'sizeSeekBar'", GreatSeekBar.class);
        target.flAdContent = Utils.findRequiredViewAsType(source, R.id.fl_ad_content, "field 'flAdContent'", FrameLayout.class);
        view = Utils.findRequiredView(source, com.sysalor.quickarte.R.id.cl_color_picker, "field 'clColorPicker' and method 'onClick'");
        target.clColorPicker = Utils.castView(view, com.sysalor.quickarte.R.id.cl_color_picker, "field 'clColorPicker'", ConstraintLayout.class);
        viewColorPicker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the second call fail with "Bindings already
        // cleared." before any field is touched.
        QuickArtSimpleColorActivity _target = target;
        if (_target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // The activity's bound fields become null, so activity code that runs after unbind must
        // not use them.
        _target.layout_processing = null;
        _target.fl_image_content = null;
        _target.export = null;
        _target.tv_original = null;
        _target.clLoading = null;
        _target.iv_back = null;
        _target.erase = null;
        _target.ivPhotoAlbum = null;
        _target.clRestore = null;
        _target.clErase = null;
        _target.sizeSeekBar = null;
        _target.flAdContent = null;
        _target.clColorPicker = null;

        // Listeners are removed so the views no longer call into the activity.
        viewExport.setOnClickListener(null);
        viewExport = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewPhotoAlbum.setOnClickListener(null);
        viewPhotoAlbum = null;
        viewRestore.setOnClickListener(null);
        viewRestore = null;
        viewErase.setOnClickListener(null);
        viewErase = null;
        viewColorPicker.setOnClickListener(null);
        viewColorPicker = null;
    }
}
