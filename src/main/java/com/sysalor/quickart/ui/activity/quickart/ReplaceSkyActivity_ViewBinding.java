/*
 * Fills ReplaceSkyActivity's view fields from a root view and sends the clicks of eight of those
 * views to the activity's single onClick method. The constructor does all the lookups at once.
 * Each id must be present in the source and be of the stated class, or the Butter Knife lookup
 * throws. The clickable views are also kept in this object's own fields, so unbind can still reach
 * them after it has cleared the activity's fields. Call the constructor once when the layout is
 * ready and unbind at most once when it is done.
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

import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.quickarte.R;

public class ReplaceSkyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. The null it is set to there is how a second unbind call
   * is detected and rejected.
   */
  public ReplaceSkyActivity target;

  /**
   * The eight View fields duplicate references the activity also holds. unbind nulls the
   * activity's fields first and then still needs these to detach the click listeners.
   */
  public View ivBackView;

  public View exportView;

  public View ivPhotoAlbumView;

  public View ivReturnView;

  public View clFeatherView;

  public View clTransformView;

  public View clFusionView;

  public View clAlphaView;

  /**
   * source is the root searched by id. The quoted text passed with each lookup only labels the
   * error thrown when a view is missing or is of the wrong class.
   */
  @UiThread
  public ReplaceSkyActivity_ViewBinding(ReplaceSkyActivity target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.clSeekBar = Utils.findRequiredViewAsType(source, R.id.fl_seek_bar, "field 'clSeekBar'", ConstraintLayout.class);
    // Ids prefixed with com.sysalor.common.R come from the shared module's layout and must be
    // present in this activity's layout too.
    target.layoutProcessing = Utils.findRequiredView(source, com.sysalor.common.R.id.layout_processing, "field 'layoutProcessing'");
    // Clickable views are found as plain View first and cast afterwards. This lets the same
    // reference go into both the typed activity field and the local listener-holding field.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The library's debouncing listener drops a click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every bound click goes to the same method, so the activity must tell the views apart by
        // clickedView's id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.sysalor.common.R.id.export, "field 'export' and method 'onClick'");
    // The export view in the layout must really be a ConstraintLayout. castView throws otherwise,
    // even though the view was found.
    target.export = Utils.castView(view, com.sysalor.common.R.id.export, "field 'export'", ConstraintLayout.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_album, "field 'ivPhotoAlbum' and method 'onClick'");
    target.ivPhotoAlbum = Utils.castView(view, R.id.iv_photo_album, "field 'ivPhotoAlbum'", AppCompatImageView.class);
    ivPhotoAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", AppCompatTextView.class);
    // GreatSeekBar is a custom class, so the layout must declare that class or a subclass for the
    // cast to succeed.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", GreatSeekBar.class);
    target.rvSkyContrast = Utils.findRequiredViewAsType(source, R.id.rv_skycontrast, "field 'rvSkyContrast'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", AppCompatImageView.class);
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_feather, "field 'clFeather' and method 'onClick'");
    target.clFeather = Utils.castView(view, R.id.cl_feather, "field 'clFeather'", ConstraintLayout.class);
    clFeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_transform, "field 'clTransform' and method 'onClick'");
    target.clTransform = Utils.castView(view, R.id.cl_transform, "field 'clTransform'", ConstraintLayout.class);
    clTransformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_fusion, "field 'clFusion' and method 'onClick'");
    target.clFusion = Utils.castView(view, R.id.cl_fusion, "field 'clFusion'", ConstraintLayout.class);
    clFusionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_alpha, "field 'clAlpha' and method 'onClick'");
    target.clAlpha = Utils.castView(view, R.id.cl_alpha, "field 'clAlpha'", ConstraintLayout.class);
    clAlphaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The views from here on only get field assignments and no listeners, so unbind only nulls
    // them.
    target.clMenu = Utils.findRequiredViewAsType(source, R.id.cl_menu, "field 'clMenu'", ConstraintLayout.class);
    target.clSkyConfig = Utils.findRequiredViewAsType(source, R.id.cl_sky_config, "field 'clSkyConfig'", ConstraintLayout.class);
    target.llSkyList = Utils.findRequiredViewAsType(source, R.id.ll_sky_list, "field 'llSkyList'", LinearLayout.class);
    target.tvFeatherValue = Utils.findRequiredViewAsType(source, R.id.tv_feather_value, "field 'tvFeatherValue'", AppCompatTextView.class);
    target.tvTransformValue = Utils.findRequiredViewAsType(source, R.id.tv_transform_value, "field 'tvTransformValue'", AppCompatTextView.class);
    target.tvFusionValue = Utils.findRequiredViewAsType(source, R.id.tv_fusion_value, "field 'tvFusionValue'", AppCompatTextView.class);
    target.tvAlphaValue = Utils.findRequiredViewAsType(source, R.id.tv_alpha_value, "field 'tvAlphaValue'", AppCompatTextView.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.tvSkyName = Utils.findRequiredViewAsType(source, R.id.tv_sky_name, "field 'tvSkyName'", AppCompatTextView.class);
    // flAdContent is also looked up by a shared-module id, so the ad container must be in this
    // activity's layout.
    target.flAdContent = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.fl_ad_content, "field 'flAdContent'", FrameLayout.class);
  }

  /**
   * Clears the activity's references, then detaches the listeners. A second call throws instead of
   * silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReplaceSkyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest of the work, so even a partly finished unbind makes a
    // later call fail fast.
    this.target = null;

    target.flContainer = null;
    target.clSeekBar = null;
    target.layoutProcessing = null;
    target.ivBack = null;
    target.export = null;
    target.tvTitle = null;
    target.ivPhotoAlbum = null;
    target.tvOriginal = null;
    target.seekBar = null;
    target.rvSkyContrast = null;
    target.ivReturn = null;
    target.clFeather = null;
    target.clTransform = null;
    target.clFusion = null;
    target.clAlpha = null;
    target.clMenu = null;
    target.clSkyConfig = null;
    target.llSkyList = null;
    target.tvFeatherValue = null;
    target.tvTransformValue = null;
    target.tvFusionValue = null;
    target.tvAlphaValue = null;
    target.clLoading = null;
    target.tvSkyName = null;
    target.flAdContent = null;

    // Each anonymous listener captures target. Leaving the listeners on the views would let the
    // views keep the activity reachable after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    ivPhotoAlbumView.setOnClickListener(null);
    ivPhotoAlbumView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    clFeatherView.setOnClickListener(null);
    clFeatherView = null;
    clTransformView.setOnClickListener(null);
    clTransformView = null;
    clFusionView.setOnClickListener(null);
    clFusionView = null;
    clAlphaView.setOnClickListener(null);
    clAlphaView = null;
  }
}
