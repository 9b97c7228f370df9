/*
 * Exposes a native ad card layout as typed fields: a CardView root containing a call-to-action
 * button, a media container frame, a media image and a title text, with no description view.
 * inflate builds the tree and passes its root to bind; bind resolves the four children by id one
 * after another and throws a NullPointerException carrying the resource name of the first it
 * cannot find, so returned bindings have every field set.
 */
package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.quickart.R;

public final class LayoutNativeAdBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCallAction;

  @NonNull
  public final FrameLayout flAdMediaContainer;

  @NonNull
  public final AppCompatImageView ivMedia;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  private LayoutNativeAdBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCallAction,
      @NonNull FrameLayout flAdMediaContainer, @NonNull AppCompatImageView ivMedia,
      @NonNull AppCompatTextView tvAdTitle) {
    this.rootView = rootView;
    this.btnCallAction = btnCallAction;
    this.flAdMediaContainer = flAdMediaContainer;
    this.ivMedia = ivMedia;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card rather than the parent; the addView below
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeAdBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // id always holds the id of the last lookup attempted, which is the one reported on failure.
    missingId: {
      id = R.id.btn_call_action;
      AppCompatButton btnCallAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCallAction == null) {
        break missingId;
      }

      id = R.id.fl_ad_media_container;
      FrameLayout flAdMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdMediaContainer == null) {
        break missingId;
      }

      id = R.id.iv_media;
      AppCompatImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      // A missing title is only detected after the button, container and image were all found.
      id = R.id.tv_ad_title;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // Throws ClassCastException instead when the root view is not a CardView.
      return new LayoutNativeAdBinding((CardView) rootView, btnCallAction, flAdMediaContainer,
          ivMedia, tvAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
