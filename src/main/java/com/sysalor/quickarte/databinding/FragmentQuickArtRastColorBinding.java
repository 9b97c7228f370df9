/*
 * Ties the colour panel layout to typed fields. inflate builds the layout and hands its root to
 * bind, which looks up each of the six child views by id and passes them to the private
 * constructor. A binding exists only when every view was found, and one missing view makes bind
 * throw with that view's name.
 */
package com.sysalor.quickarte.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.quickarte.R;

/**
 * Views of the contrast screen's colour panel (layout fragment_quick_art_rast_color): the two
 * colour swatches, the direction button, the colour-stop bar, the preview and the close button.
 */
public final class FragmentQuickArtRastColorBinding implements ViewBinding {
  /** The panel's root; the colour-stop bar's touch area is enlarged over it. */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView colorback;

  @NonNull
  public final SeekBar colorSeekBar;

  @NonNull
  public final ImageView endcolor;

  @NonNull
  public final ImageView refreshcolor;

  @NonNull
  public final ImageView resultcolor;

  @NonNull
  public final ImageView startcolor;

  private FragmentQuickArtRastColorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView colorback,
      @NonNull SeekBar colorSeekBar, @NonNull ImageView endcolor, @NonNull ImageView refreshcolor,
      @NonNull ImageView resultcolor, @NonNull ImageView startcolor) {
    this.rootView = rootView;
    this.colorback = colorback;
    this.colorSeekBar = colorSeekBar;
    this.endcolor = endcolor;
    this.refreshcolor = refreshcolor;
    this.resultcolor = resultcolor;
    this.startcolor = startcolor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickArtRastColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still uses parent for the layout params. When attachToParent is
    // true, the root is added here before binding.
    View root = inflater.inflate(R.layout.fragment_quick_art_rast_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickArtRastColorBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error can name the view that was
    // missing.
    int id;
    // Each lookup breaks out of this labelled block on null, so the code after the block runs only
    // when a view is missing.
    missingId: {
      id = R.id.colorback;
      ImageView colorback = ViewBindings.findChildViewById(rootView, id);
      if (colorback == null) {
        break missingId;
      }
      id = R.id.color_seek_bar;
      SeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }
      id = R.id.endcolor;
      ImageView endcolor = ViewBindings.findChildViewById(rootView, id);
      if (endcolor == null) {
        break missingId;
      }
      id = R.id.refreshcolor;
      ImageView refreshcolor = ViewBindings.findChildViewById(rootView, id);
      if (refreshcolor == null) {
        break missingId;
      }
      id = R.id.resultcolor;
      ImageView resultcolor = ViewBindings.findChildViewById(rootView, id);
      if (resultcolor == null) {
        break missingId;
      }
      id = R.id.startcolor;
      ImageView startcolor = ViewBindings.findChildViewById(rootView, id);
      if (startcolor == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout, so the layout's root must be one.
      return new FragmentQuickArtRastColorBinding((ConstraintLayout) rootView, colorback, colorSeekBar,
          endcolor, refreshcolor, resultcolor, startcolor);
    }
    // Turns the numeric id into its resource name. For example, the seek bar's id gives a name
    // ending in id/color_seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
