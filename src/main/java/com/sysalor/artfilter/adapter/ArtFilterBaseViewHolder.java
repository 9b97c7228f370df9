/*
 * Produces rounded-corner styling for views in a list row holder: Glide transformations that round
 * loaded images, and solid-colour GradientDrawable backgrounds whose corners follow a CornerType
 * value. No method keeps state. The background methods look up the target view by id through the
 * inherited getView and replace its background outright. Which corners get rounded is decided by
 * the radii arrays, not by the enum names, so read the array before relying on a name.
 */
package com.sysalor.artfilter.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ArtFilterBaseViewHolder extends BaseViewHolder {
    public ArtFilterBaseViewHolder(View view) {
        super(view);
    }

    /**
     * Returns a transformation that rounds the selected corners with zero margin. The radius is
     * truncated to int, so 12.7f becomes 12. BOTTOM, NONE and any other value give radius 0 on
     * every corner, which leaves the image square. A null cornerType throws NullPointerException
     * at the switch.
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
     * Fills the view's background with bgColor and sets its corners from cornerType.
     * setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    public void setRoundedBackground(@IdRes int id, int bgColor, CornerType cornerType, float radius) {
        View view = getView(id);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        float[] radii;
        switch (cornerType) {
            case TOP_LEFT:
                // The first and fourth pairs carry the radius, so TOP_LEFT rounds the top-left and
                // bottom-left corners; for example, radius 8 gives {8,8,0,0,0,0,8,8}.
                radii = new float[]{
                        radius, radius,
                        0, 0,
                        0, 0,
                        radius, radius
                };
                break;
            case TOP_RIGHT:
                // The second and third pairs carry the radius, so this rounds the top-right and
                // bottom-right corners.
                radii = new float[]{
                        0, 0,
                        radius, radius,
                        radius, radius,
                        0, 0
                };
                break;
            case TOP:
                // Every pair gets the radius, so TOP rounds all four corners.
                radii = new float[]{
                        radius, radius,
                        radius, radius,
                        radius, radius,
                        radius, radius
                };
                break;
            // BOTTOM falls through with NONE, and both get square corners.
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
     * Works like setRoundedBackground, but only the bottom corners can be rounded. TOP_LEFT rounds
     * bottom-left, TOP_RIGHT rounds bottom-right, and TOP rounds both bottom corners.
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
            // BOTTOM has no case of its own here, so it lands in default and gets square corners.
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
