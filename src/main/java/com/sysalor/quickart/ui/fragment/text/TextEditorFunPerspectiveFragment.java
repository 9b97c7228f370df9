/*
 * Applies perspective presets to the selected text layer. Each of the four preset icons calls warp
 * with eight signs, which sets the layer's eight perspective offsets from its measured box. Reset
 * zeroes them. Both paths notify the layer's editor and redraw it, and nothing happens while no
 * layer is bound.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.graphics.RectF;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.quickarte.R;

import java.util.Arrays;

public class TextEditorFunPerspectiveFragment extends TextEditorFunFrament {

    @BindView(R.id.iv_perspective1)
    public AppCompatImageView ivPerspective1;
    @BindView(R.id.iv_perspective2)
    public AppCompatImageView ivPerspective2;
    @BindView(R.id.iv_perspective3)
    public AppCompatImageView ivPerspective3;
    @BindView(R.id.iv_perspective4)
    public AppCompatImageView ivPerspective4;
    @BindView(R.id.tv_reset)
    public AppCompatTextView  tvReset;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_perspective;
    }

    @Override
    public void init() {
        ButterKnife.bind(this,requireView());
    }

    @OnClick({R.id.iv_perspective1,R.id.iv_perspective2,R.id.iv_perspective3,R.id.iv_perspective4,R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.iv_perspective1: // narrower top
                warp(1, 0, -1, 0, 0, 0, 0, 0);
                break;
            case R.id.iv_perspective2: // narrower bottom
                warp(0, 0, 0, 0, -1, 0, 1, 0);
                break;
            case R.id.iv_perspective3: // narrower left
                warp(0, 1, 0, 0, 0, 0, 0, -1);
                break;
            case R.id.iv_perspective4: // narrower right
                warp(0, 0, 0, 1, 0, -1, 0, 0);
                break;

            case R.id.tv_reset:
                // the text goes back to no perspective
                if (textLayer != null) {
                    // Every offset is zeroed and perspectiveUsed is cleared, so the layer draws
                    // with no perspective.
                    Arrays.fill(textLayer.perspectiveOffsets, 0f);
                    textLayer.perspectiveUsed = false;
                    textLayer.editor.onLayerChanged(false);
                    textLayer.editor.invalidate();
                }
                break;
        }
    }

    /**
     * A preset: each corner moves by its sign times a fifth of the text's box (x of the width, y of
     * the height), as a corner drag sets the offsets, and counts as perspective used.
     */
    private void warp(float... signs) {
        if (textLayer != null) {
            // The box is measured on each tap and every offset is overwritten, so a preset
            // replaces earlier offsets instead of adding to them.
            RectF box = textLayer.measure();
            // Eight values: even indexes use the box width and odd indexes its height. Every
            // preset passes exactly eight signs. Example: a 100×50 box with the narrower-top
            // preset gives offsets [20, 0, -20, 0, 0, 0, 0, 0].
            for (int i = 0; i < 8; i++) {
                textLayer.perspectiveOffsets[i] = signs[i] * (i % 2 == 0 ? box.width() : box.height()) / 5;
            }
            textLayer.perspectiveUsed = true;
            textLayer.editor.onLayerChanged(true);
            textLayer.editor.invalidate();
        }
    }
}
