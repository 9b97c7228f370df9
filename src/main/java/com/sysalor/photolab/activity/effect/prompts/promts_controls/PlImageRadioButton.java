/*
 * A selectable image tile for one effect prompt value. init builds a padded image view sized from
 * the value's dimensions, lays a selection frame over the image's edges, and starts an
 * asynchronous image load into the image view. A click always calls setChecked(true), which shows
 * or hides the frame and notifies the single registered listener. Nothing here unchecks other
 * buttons, so keeping only one button selected at a time is left to whoever listens.
 */
package com.sysalor.photolab.activity.effect.prompts.promts_controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.data.ImageCache;
import com.sysalor.photolab.data.imageloader.PFImageLoader;
import com.sysalor.photolab.data.imageloader.PFImageLoaderRequest;
import com.sysalor.photolab.data.model.EffectPromptValue;
import com.sysalor.photolab.utils.Util;

public class PlImageRadioButton extends RelativeLayout {
    /**
     * Padding in dip around the image; it leaves room for the selection frame, which is aligned to
     * the image view's outer bounds.
     */
    public static final int FRAME_PADDING = 5;
    public EffectPromptValue value;
    public View _selectionFrame;
    public boolean _isChecked = false;

    public OnCheckedChangeListener _onCheckedChangeListener;

    public PlImageRadioButton(Context context, EffectPromptValue value) {
        super(context);
        this.value = value;

        init();
    }

    private void init() {
        final PlImageView imageView = new PlImageView(getContext());
        int padding = Util.getPxFromDip(getResources().getDisplayMetrics(), FRAME_PADDING);
        // The image needs an id because the frame's four ALIGN rules below refer to it.
        imageView.setId(imageView.hashCode());
        imageView.setPadding(padding, padding, padding, padding);
        // Each side is the value's size converted to pixels plus padding on both sides. For
        // example, with a 10 px padding and a converted width of 100 px, the width is 120, which
        // the floor below then raises to 288.
        int width = padding * 2 + Util.getPxFromDip(value.getWidth().intValue());
        int height = padding * 2 + Util.getPxFromDip(value.getHeight().intValue());

        // Width and height are floored at 288 pixels separately, so even a tiny value gives at
        // least a 288x288 tile.
        if (width < 288) {
            width = 288;
        }
        if (height < 288) {
            height = 288;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        _selectionFrame = new View(getContext());
        _selectionFrame.setBackgroundResource(R.drawable.pl_select_img_list);
        RelativeLayout.LayoutParams paramsFrame = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These rules override WRAP_CONTENT and stretch the frame over the image view's full
        // bounds, padding included.
        paramsFrame.addRule(ALIGN_BOTTOM, imageView.getId());
        paramsFrame.addRule(ALIGN_TOP, imageView.getId());
        paramsFrame.addRule(ALIGN_LEFT, imageView.getId());
        paramsFrame.addRule(ALIGN_RIGHT, imageView.getId());
        // The frame starts hidden to match _isChecked being false.
        _selectionFrame.setVisibility(View.INVISIBLE);
        addView(imageView, params);
        // The frame is added after the image so it draws on top of it.
        addView(_selectionFrame, paramsFrame);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click can only check the button; clicking one that is already checked notifies
                // the listener again with true.
                setChecked(true);
            }
        });


        // The image goes straight into the tile's image view and is cached under the RADIOS cache
        // type.
        PFImageLoader.getInstance().executeRequest(
                new PFImageLoaderRequest.Builder(value.getImagePath())
                        .addPFImageViewTarget(imageView)
                        .usingCacheType(ImageCache.Type.RADIOS)
                        .build() );
    }

    /**
     * Unlike the sizing in init, this adds 10 dip to the value's width before converting and
     * applies no 288-pixel floor.
     */
    public int calcWidth() {
        return Util.getPxFromDip(getContext(), value.getWidth().intValue() + 10);
    }

    public EffectPromptValue getValue() {
        return value;
    }

    public boolean isChecked() {
        return _isChecked;
    }

    /**
     * The listener is called on every call, even when the state does not change.
     */
    public void setChecked(boolean checked) {
        _isChecked = checked;
        // The null check guards calls made before init has created the frame.
        if (_selectionFrame != null) {
            if (_isChecked) {
                _selectionFrame.setVisibility(View.VISIBLE);
            } else {
                _selectionFrame.setVisibility(View.INVISIBLE);
            }
        }
        if (_onCheckedChangeListener != null) {
            _onCheckedChangeListener.onCheckedChanged(this, _isChecked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this._onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(PlImageRadioButton button, boolean isChecked);
    }
}
