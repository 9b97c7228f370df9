/*
 * Binds the views of a card-style native ad layout: a CardView root with a call-to-action button,
 * a media container frame, a media image, a description text and a title text. inflate creates the
 * view tree from the layout and hands its root to bind, which finds each child by id in the order
 * the fields are declared. The first child not found ends the lookup and is reported by name in a
 * NullPointerException, so any binding that is returned has all five views present.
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

public final class LayoutNativeAd1Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCallAction;

  @NonNull
  public final FrameLayout flAdMediaContainer;

  @NonNull
  public final AppCompatImageView ivMedia;

  @NonNull
  public final AppCompatTextView tvAdDesc;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  private LayoutNativeAd1Binding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnCallAction, @NonNull FrameLayout flAdMediaContainer,
      @NonNull AppCompatImageView ivMedia, @NonNull AppCompatTextView tvAdDesc,
      @NonNull AppCompatTextView tvAdTitle) {
    this.rootView = rootView;
    this.btnCallAction = btnCallAction;
    this.flAdMediaContainer = flAdMediaContainer;
    this.ivMedia = ivMedia;
    this.tvAdDesc = tvAdDesc;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeAd1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeAd1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the card itself for bind; when
    // attachToParent is true, addView then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_native_ad_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeAd1Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // If both the button and the title are missing, only the button is named, since lookups stop
    // at the first failure.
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

      id = R.id.tv_ad_desc;
      AppCompatTextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a CardView.
      return new LayoutNativeAd1Binding((CardView) rootView, btnCallAction, flAdMediaContainer,
          ivMedia, tvAdDesc, tvAdTitle);
    }
    // For example, a missing tv_ad_desc yields its full resource name, with package and type, in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
