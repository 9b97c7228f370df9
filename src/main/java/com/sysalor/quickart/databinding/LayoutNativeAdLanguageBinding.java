/*
 * Binds a native ad layout whose root is a Google Mobile Ads NativeAdView, exposing its
 * call-to-action button, media container, icon image, icon card, description, tips and title text
 * as fields. inflate builds the tree and hands the root to bind, which casts the root, then looks
 * up the seven children by id in field order. The first one not found stops the lookup and is
 * reported by resource name in a NullPointerException; otherwise every field of the returned
 * binding is non-null.
 */
package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.quickart.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class LayoutNativeAdLanguageBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  /**
   * Refers to the same NativeAdView object as rootView, since bind fills both from one cast of the
   * root.
   */
  @NonNull
  public final NativeAdView adContainer;

  @NonNull
  public final AppCompatButton btnCallAction;

  @NonNull
  public final FrameLayout flAdMediaContainer;

  @NonNull
  public final AppCompatImageView ivAdIcon;

  @NonNull
  public final CardView layoutIcon;

  @NonNull
  public final TextView tvAdDesc;

  @NonNull
  public final AppCompatTextView tvAdTips;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  private LayoutNativeAdLanguageBinding(@NonNull NativeAdView rootView,
      @NonNull NativeAdView adContainer, @NonNull AppCompatButton btnCallAction,
      @NonNull FrameLayout flAdMediaContainer, @NonNull AppCompatImageView ivAdIcon,
      @NonNull CardView layoutIcon, @NonNull TextView tvAdDesc, @NonNull AppCompatTextView tvAdTips,
      @NonNull AppCompatTextView tvAdTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnCallAction = btnCallAction;
    this.flAdMediaContainer = flAdMediaContainer;
    this.ivAdIcon = ivAdIcon;
    this.layoutIcon = layoutIcon;
    this.tvAdDesc = tvAdDesc;
    this.tvAdTips = tvAdTips;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeAdLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeAdLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the NativeAdView root and not the parent;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_native_ad_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeAdLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // This cast runs before any child lookup, so a root that is not a NativeAdView throws
      // ClassCastException rather than the missing-view error.
      NativeAdView adContainer = (NativeAdView) rootView;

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

      id = R.id.iv_ad_icon;
      AppCompatImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdIcon == null) {
        break missingId;
      }

      // Checked after ivAdIcon, so when both icon views are absent the error names iv_ad_icon.
      id = R.id.layout_icon;
      CardView layoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon == null) {
        break missingId;
      }

      id = R.id.tv_ad_desc;
      // tvAdDesc is typed as a plain TextView, so the view with this id may be any TextView
      // subclass.
      TextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tv_ad_tips;
      AppCompatTextView tvAdTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTips == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      return new LayoutNativeAdLanguageBinding((NativeAdView) rootView, adContainer, btnCallAction,
          flAdMediaContainer, ivAdIcon, layoutIcon, tvAdDesc, tvAdTips, tvAdTitle);
    }
    // For instance, a layout lacking tv_ad_tips but containing all earlier views produces a
    // message with the tips view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
