/*
 * Binds filter tiles from MaterialBean items into item_edit_filter rows. BaseQuickAdapter calls
 * convert for each row. convert first sets the row's margins by its position. It then reads the
 * first applist entry and, by its material source type, loads one picture with Glide. It also
 * chooses which of the big image, small image, selection overlay, VIP tag and text label are
 * visible.
 */
package com.sysalor.quickart.adapter.edit;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickarte.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.sysalor.common.util.DimenUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EditFilterAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    public EditFilterAdapter(@Nullable List<MaterialBean> data) {
        super(R.layout.item_edit_filter, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialBean item) {
        // Margins depend on the holder's layout position. The first tile gets x18 on the left and
        // x13 on the right, the last gets x18 on the right only, and every other tile gets x13 on
        // the right. With a single item, position 0 is also the last position, but the first
        // branch wins, so that tile gets x18 left and x13 right.
        int position = helper.getLayoutPosition();
        View view = helper.itemView;
        if (position == 0) {
            ViewUtil.setMargins(view,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x18),
                    0,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x13),
                    0
            );
        } else if (position == getItemCount() - 1) {
            ViewUtil.setMargins(view,
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x18),
                    0
            );
        } else {
            ViewUtil.setMargins(view,
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x13),
                    0
            );
        }
        AppCompatImageView ivBig = helper.getView(R.id.iv_big);
        AppCompatImageView ivSmall = helper.getView(R.id.iv_small);
        AppCompatTextView tvApplyAll = helper.getView(R.id.tv);
        // Only the first applist entry is read. get(0) throws IndexOutOfBoundsException on an
        // empty applist, and a null entry skips every image and visibility update below.
        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);
        if (applistBean != null) {
            // Source types other than 1, 3 and 5 match no case and leave the row's views as they
            // are.
            switch (applistBean.getMaterialSourceType()) {
                case 1:
                    // Type 1 is a local drawable resource id, drawn into the big image with all
                    // corners rounded by 10dp converted to pixels. The VIP tag is never shown for
                    // this type.
                    Glide.with(getContext())
                            .load(applistBean.getLocalMaterialShowIconResId())
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .transform(new RoundedCornersTransformation(
                                    DimenUtil.dp2px(getContext(), 10),
                                    0))
                            .into(ivBig);
                    helper.setVisible(R.id.iv_big, true)
                            .setVisible(R.id.iv_small, false)
                            .setVisible(R.id.cl_selected_big, item.isSelected())
                            .setVisible(R.id.iv_vip_tag, false)
                            .setVisible(R.id.tv, false);
                    break;
                case 3:
                    // For type 3, the remote icon from getSuolueicon is the main request, and the
                    // local resource id is loaded as its thumbnail so a picture shows while the
                    // remote one arrives. Unlike type 1, it sets no error drawable and shows the
                    // VIP tag when isVipMaterial is true.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(applistBean.getSuolueicon())
                            .placeholder(R.drawable.ic_placeholder);
                    requestBuilder.thumbnail(Glide.with(getContext()).load(applistBean.getLocalMaterialShowIconResId()));
                    requestBuilder.transform(new RoundedCornersTransformation(
                            DimenUtil.dp2px(getContext(), 10),
                            0));
                    requestBuilder.into(ivBig);
                    helper.setVisible(R.id.iv_big, true)
                            .setVisible(R.id.iv_small, false)
                            .setVisible(R.id.cl_selected_big, item.isSelected())
                            .setVisible(R.id.iv_vip_tag, item.isVipMaterial())
                            .setVisible(R.id.tv, false);
                    break;
                case 5:
                    // Type 5 is a fixed tile drawn from ic_texture_more into the small image,
                    // center-cropped before only its top corners are rounded. The text label is
                    // shown and the selection overlay is hidden whatever isSelected holds.
                    Glide.with(getContext())
                            .load(R.drawable.ic_texture_more)
                            .transform(new CenterCrop(),
                                    new RoundedCornersTransformation(
                                            DimenUtil.dp2px(getContext(), 10),
                                            0, RoundedCornersTransformation.CornerType.TOP))
                            .into(ivSmall);
                    helper.setVisible(R.id.iv_big, false)
                            .setVisible(R.id.iv_small, true)
                            .setVisible(R.id.cl_selected_big, false)
                            .setVisible(R.id.iv_vip_tag, false)
                            .setVisible(R.id.tv, true);
                    tvApplyAll.setText(item.getSubjectBaoDescription());
                    // The label background is a new GradientDrawable filled with
                    // dark_accent_color, built again on each bind of a type 5 row.
                    int color = ContextCompat.getColor(getContext(), R.color.dark_accent_color);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(color);
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    // getDimension gives the x8 size as a float pixel value. The radii array holds
                    // x,y pairs clockwise from top-left, so the four leading zeros keep the top
                    // corners square and complement the TOP-only rounding of the image.
                    float radius = getContext().getResources().getDimension(com.sysalor.common.R.dimen.x8);
                    // only the bottom corners are rounded
                    gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                    tvApplyAll.setBackground(gradientDrawable);
                    break;
            }
        }
    }
}
