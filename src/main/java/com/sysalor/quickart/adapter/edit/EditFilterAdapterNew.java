/*
 * Binds filter tiles from MaterialBean items into item_edit_filter_new rows, drawing each picture
 * into one small image with a text label under a coloured background. The first applist entry's
 * source type picks the picture, the label colour and whether the VIP tag and selection overlay
 * show. replaceData swaps the whole list and sends diff-based change events, after which convert
 * rebinds the affected rows. setCornerBackground builds the label background for each type.
 */
package com.sysalor.quickart.adapter.edit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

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

public class EditFilterAdapterNew extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    public EditFilterAdapterNew(@Nullable List<MaterialBean> data) {
        super(R.layout.item_edit_filter_new, data);
    }

    /**
     * Gives any view a solid background in the given ARGB colour, with corner radii taken from the
     * x8 dimension as a float pixel value. The radii array lists x,y pairs clockwise from
     * top-left, so its four zeros are the top corners.
     */
    public final void setCornerBackground(View view, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float radius = getContext().getResources().getDimension(com.sysalor.common.R.dimen.x8);
        // only the bottom corners are rounded
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        view.setBackground(gradientDrawable);
    }


    /**
     * The callback must compare the adapter's current list with newData, because the diff, with
     * move detection on, is computed before anything changes. The list is then replaced in place
     * and the result dispatched, so RecyclerView gets insert, remove, move and change events
     * matching the new contents. newData must not be the adapter's own list, since clearing it
     * first would leave nothing to add.
     */
    public void replaceData(DiffUtil.Callback callback, @NonNull List<MaterialBean> newData) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
        getData().clear();
        getData().addAll(newData);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialBean item) {
        // The first tile gets x18 on the left and x13 on the right, the last gets x18 on the right
        // only, and every other tile gets x13 on the right. A lone tile takes the first-tile
        // margins because that branch is checked first.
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
        AppCompatImageView ivSmall = helper.getView(R.id.iv_small);
        ConstraintLayout clSelectedSmall = helper.getView(R.id.cl_selected_small);
        AppCompatTextView tvApplyAll = helper.getView(R.id.tv);
        // Only the first applist entry is read. get(0) throws on an empty applist, and a null
        // entry skips all picture, label and badge binding.
        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);
        if (applistBean != null) {
            // Source types outside 0, 1, 3 and 5 reach the default branch and bind nothing.
            switch (applistBean.getMaterialSourceType()) {
                case 0:
                    // Type 0 loads the entry's origin bitmap, center-cropped with its top corners
                    // rounded by 10dp. Its label takes the colorAccent colour and its VIP tag
                    // stays hidden.
                    Glide.with(getContext())
                            .load(applistBean.getOriginBitmap())
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .transform(new CenterCrop(), new RoundedCornersTransformation(
                                    DimenUtil.dp2px(getContext(), 10),
                                    0, RoundedCornersTransformation.CornerType.TOP))
                            .into(ivSmall);
                    helper.setVisible(R.id.cl_selected_small, item.isSelected());
                    tvApplyAll.setText(item.getSubjectBaoDescription());
                    setCornerBackground(tvApplyAll, ContextCompat.getColor(getContext(), com.sysalor.loginUi.R.color.colorAccent));
                    helper.setVisible(R.id.iv_vip_tag, false);
                    break;
                case 1:
                case 3:
                    // Types 1 and 3 load the picture the same way as type 0. They colour the label
                    // from the entry's own colour string and show the VIP tag when isVipMaterial
                    // is true.
                    Glide.with(getContext())
                            .load(applistBean.getOriginBitmap())
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .transform(new CenterCrop(), new RoundedCornersTransformation(
                                    DimenUtil.dp2px(getContext(), 10),
                                    0, RoundedCornersTransformation.CornerType.TOP))
                            .into(ivSmall);
                    helper.setVisible(R.id.cl_selected_small, item.isSelected());
                    tvApplyAll.setText(item.getSubjectBaoDescription());
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any other
                    // string throws IllegalArgumentException, which escapes convert.
                    setCornerBackground(tvApplyAll, Color.parseColor(applistBean.getColor()));
                    helper.setVisible(R.id.iv_vip_tag, item.isVipMaterial());
                    break;
                case 5:
                    // Type 5 is a fixed tile drawn from ic_texture_more. Its selection overlay is
                    // hidden whatever isSelected holds, and its label uses colorAccent.
                    Glide.with(getContext())
                            .load(R.drawable.ic_texture_more)
                            .transform(new CenterCrop(),
                                    new RoundedCornersTransformation(
                                            DimenUtil.dp2px(getContext(), 10),
                                            0, RoundedCornersTransformation.CornerType.TOP))
                            .into(ivSmall);
                    ViewUtil.gone(clSelectedSmall);
                    tvApplyAll.setText(item.getSubjectBaoDescription());

                    setCornerBackground(tvApplyAll, ContextCompat.getColor(getContext(), com.sysalor.loginUi.R.color.colorAccent));
                    helper.setVisible(R.id.iv_vip_tag, false);
                    break;
                default:
                    break;
            }
        }
    }
}
