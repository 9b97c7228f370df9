/*
 * Builds rounded-corner styling for list rows from the shared CornerType enum in the common bean
 * package. It produces Glide RoundedCornersTransformation objects for images and solid
 * GradientDrawable backgrounds for views located through the inherited getView. No method keeps
 * state, and each background call replaces the view's background entirely. The corners each case
 * rounds come from its radii array, which does not always match the case name.
 */
package com.sysalor.quickart.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.bean.CornerType;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MagiCutBaseViewHolder extends BaseViewHolder {
    public MagiCutBaseViewHolder(View view) {
        super(view);
    }

    /**
     * Builds a zero-margin transformation for the selected corner set. The float radius is cast to
     * int, so 6.9f rounds with radius 6. BOTTOM, NONE and unknown values all return radius 0 on
     * ALL corners, so the image keeps its square shape. Passing null throws NullPointerException
     * from the switch.
     */
    public RoundedCornersTransformation createTransformation(float radius, CornerType cornerType) {
        RoundedCornersTransformation transformation;
        switch (cornerType) {
            case TOP_LEFT:
                transformation = new RoundedCornersTransformation(
                        (int) radius,
                        0,
                        RoundedCornersTransformation.CornerType.TOP_LEFT
                );
                break;
            case TOP_RIGHT:
                transformation = new RoundedCornersTransformation(
                        (int) radius,
                        0,
                        RoundedCornersTransformation.CornerType.TOP_RIGHT);
                break;
            case TOP:
                transformation = new RoundedCornersTransformation(
                        (int) radius,
                        0,
                        RoundedCornersTransformation.CornerType.TOP);
                break;
            case BOTTOM:
                transformation = new RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL);
                break;
            case NONE:
            default:
                transformation = new RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL);
                break;
        }
        return transformation;
    }

    /**
     * Paints the view with bgColor and shapes its corners. The radii array holds x/y radius pairs
     * for top-left, top-right, bottom-right and bottom-left, in that order.
     */
    public void setRoundedBackground(@IdRes int id, int bgColor, CornerType cornerType, float radius) {
        View view = getView(id);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        float[] radii;
        switch (cornerType) {
            case TOP_LEFT:
                // Radius goes into the first and last pairs, so TOP_LEFT rounds top-left and
                // bottom-left; for example, radius 10 yields {10,10,0,0,0,0,10,10}.
                radii = new float[]{
                        radius, radius,
                        0, 0,
                        0, 0,
                        radius, radius
                };
                break;
            case TOP_RIGHT:
                // Radius goes into the middle two pairs, rounding top-right and bottom-right.
                radii = new float[]{
                        0, 0,
                        radius, radius,
                        radius, radius,
                        0, 0
                };
                break;
            case TOP:
                // All four pairs carry the radius, so TOP rounds every corner.
                radii = new float[]{
                        radius, radius,
                        radius, radius,
                        radius, radius,
                        radius, radius
                };
                break;
            // BOTTOM shares the all-zero array with NONE and default, leaving square corners.
            case BOTTOM:
            case NONE:
            default:
                radii = new float[]{
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0
                };
                break;
        }
        gradientDrawable.setCornerRadii(radii);
        view.setBackground(gradientDrawable);
    }

    /**
     * Same drawable setup as setRoundedBackground, but only bottom corners are rounded. TOP_LEFT
     * rounds bottom-left only, TOP_RIGHT rounds bottom-right only, and TOP rounds both.
     */
    public void setBottomRoundedBackground(@IdRes int id, int bgColor, CornerType cornerType, float radius) {
        View view = getView(id);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(bgColor);
        float[] radii;
        switch (cornerType) {
            case TOP_LEFT:
                radii = new float[]{
                        0, 0,
                        0, 0,
                        0, 0,
                        radius, radius
                };
                break;
            case TOP_RIGHT:
                radii = new float[]{
                        0, 0,
                        0, 0,
                        radius, radius,
                        0, 0
                };
                break;
            case TOP:
                radii = new float[]{
                        0, 0,
                        0, 0,
                        radius, radius,
                        radius, radius
                };
                break;
            // BOTTOM has no case here and falls to default, so it gets square corners.
            case NONE:
            default:
                radii = new float[]{
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0
                };
                break;
        }
        gradientDrawable.setCornerRadii(radii);
        view.setBackground(gradientDrawable);
    }
}
