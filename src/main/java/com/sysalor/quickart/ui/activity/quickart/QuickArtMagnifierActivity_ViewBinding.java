/*
 * Looks up the magnifier activity's views in an inflated layout, stores them on the activity's
 * fields, and sends clicks on the back, export and photo-album views to the activity's onClick
 * through debouncing listeners. The constructor must run on the UI thread before the activity
 * reads those fields. unbind clears the fields and detaches the three listeners. It can run only
 * once, because a second call finds target null and throws.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.common.R;
import com.sysalor.common.view.GreatSeekBar;

public class QuickArtMagnifierActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which marks the binding as
   * cleared.
   */
  public QuickArtMagnifierActivity target;

  /**
   * Kept so that unbind can still reach the back view to remove its click listener after the
   * activity's field is nulled.
   */
  public View backView;

  public View exportView;

  public View photoAlbumView;

  @UiThread
  public QuickArtMagnifierActivity_ViewBinding(final QuickArtMagnifierActivity target, View view) {
    this.target = target;

    View clickView;
    // Each required lookup fails with an exception naming the field when the layout lacks the ID,
    // so a layout change shows up here at bind time.
    target.layout_processing = Utils.findRequiredView(view, R.id.layout_processing, "field 'layout_processing'");
    // IDs come from two resource classes: the processing layout and export IDs from the common
    // module's R, the rest from the app's R.
    target.clLoading = Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    // The title view is required by the layout but not kept on the activity
    Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    // Each clickable view is found once, then cast into the activity field, kept here for unbind,
    // and given a listener; the description names both the field and the method for error
    // messages.
    clickView = Utils.findRequiredView(view, com.sysalor.quickarte.R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(clickView, com.sysalor.quickarte.R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = clickView;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // reaches onClick only once.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    clickView = Utils.findRequiredView(view, R.id.export, "field 'export' and method 'onClick'");
    target.export = Utils.castView(clickView, R.id.export, "field 'export'", ConstraintLayout.class);
    exportView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    clickView = Utils.findRequiredView(view, com.sysalor.quickarte.R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onClick'");
    target.ivPhotoAlbum = Utils.castView(clickView, com.sysalor.quickarte.R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
    photoAlbumView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llAdContent = Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.ll_ad_content, "field 'llAdContent'", LinearLayout.class);
    target.fl_image_content = Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.fl_image_content, "field 'fl_image_content'", FrameLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(view, com.sysalor.quickarte.R.id.seek_bar, "field 'seekBar'", GreatSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first makes a second unbind throw instead of
    // clearing the fields twice.
    QuickArtMagnifierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_processing = null;
    target.clLoading = null;
    target.ivBack = null;
    target.export = null;
    target.ivPhotoAlbum = null;
    target.recyclerView = null;
    target.llAdContent = null;
    target.fl_image_content = null;
    target.seekBar = null;

    // The stored views are still valid here because only the activity's fields were nulled above.
    backView.setOnClickListener(null);
    backView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    photoAlbumView.setOnClickListener(null);
    photoAlbumView = null;
  }
}
