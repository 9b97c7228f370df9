/*
 * Binds the spiral activity's views for ButterKnife. The constructor finds each required view,
 * casts it into the activity's fields and attaches debouncing click listeners to the back, export
 * and album views, and each listener calls the activity's onClick. unbind, allowed only once,
 * clears those fields and listeners.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public final class QuickArtSpiralActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect that bindings were already released.
   */
  public QuickArtSpiralActivity target;

  public View viewBack;
  public View viewExport;
  public View viewPhotoAlbum;

  @UiThread
  public QuickArtSpiralActivity_ViewBinding(final QuickArtSpiralActivity target, View source) {
    this.target = target;

    View view;
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.layoutProcessing = Utils.findRequiredView(source, com.sysalor.common.R.id.layout_processing, "field 'layoutProcessing'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // Debounced so a click arriving before the previous one is handled on the main thread is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.sysalor.common.R.id.export, "field 'export' and method 'onClick'");
    target.export = Utils.castView(view, com.sysalor.common.R.id.export, "field 'export'", ConstraintLayout.class);
    viewExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title and original-label lookups below keep no reference; they only check that these
    // views are present.
    Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onClick'");
    target.ivPhotoAlbum = Utils.castView(view, R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
    viewPhotoAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", AppCompatTextView.class);
    target.rvSpiralContrast = Utils.findRequiredViewAsType(source, R.id.rv_spiral_contrast, "field 'rvSpiralContrast'", RecyclerView.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.tvSpiralName = Utils.findRequiredViewAsType(source, R.id.tv_spiral_name, "field 'tvSpiralName'", AppCompatTextView.class);
    target.flAdContent = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.fl_ad_content, "field 'flAdContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QuickArtSpiralActivity target = this.target;
    // A second unbind call throws here, before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.layoutProcessing = null;
    target.ivBack = null;
    target.export = null;
    target.ivPhotoAlbum = null;
    target.rvSpiralContrast = null;
    target.clLoading = null;
    target.tvSpiralName = null;
    target.flAdContent = null;

    // The three clickable views drop their listeners, so they no longer call into the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
    viewPhotoAlbum.setOnClickListener(null);
    viewPhotoAlbum = null;
  }
}
