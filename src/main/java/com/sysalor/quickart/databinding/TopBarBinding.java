/*
 * Finds the back, album and export views below a given root and wraps them in a TopBarBinding.
 * bind checks each id in turn and stops at the first missing view, throwing a NullPointerException
 * that names it. The album view is wrapped in its own small AlbumBinding.
 */
package com.sysalor.quickart.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.quickart.R;

/**
 * Views of an effect screen's top bar (layout quick_art_top_bar): back, photo album and export.
 */
public final class TopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backView;

  @NonNull
  public final AlbumBinding albumBinding;

  @NonNull
  public final View exportView;

  private TopBarBinding(@NonNull ConstraintLayout rootView, @NonNull View backView,
      @NonNull AlbumBinding albumBinding, @NonNull View exportView) {
    this.rootView = rootView;
    this.backView = backView;
    this.albumBinding = albumBinding;
    this.exportView = exportView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error below. id always
    // holds the id being looked up, so the message names the view that was missing; if back is
    // absent, the album and export views are never searched.
    missingId: {
      id = R.id.iv_back;
      View backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.iv_photo_album;
      View albumView = ViewBindings.findChildViewById(rootView, id);
      if (albumView == null) {
        break missingId;
      }

      id = R.id.export;
      View exportView = ViewBindings.findChildViewById(rootView, id);
      if (exportView == null) {
        break missingId;
      }

      // All three views were found. The root is cast to ConstraintLayout, so a root of any other
      // type fails here with ClassCastException.
      return new TopBarBinding((ConstraintLayout) rootView, backView, new AlbumBinding(albumView), exportView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The photo-album button of the top bar. */
  public static final class AlbumBinding {
    @NonNull
    public final View albumView;

    /**
     * Package-private, so only code in this package, such as bind, can create it.
     */
    AlbumBinding(@NonNull View albumView) {
      this.albumView = albumView;
    }
  }
}
