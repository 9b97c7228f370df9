/*
 * Binds effect thumbnails into item_edit_mirror rows, with effectType choosing how each Effect's
 * image is loaded. convert spaces each row by its position, then loads either a resource id
 * rounded on all corners or a bitmap drawn as is. In both cases it ties the selection overlay to
 * the Effect's isSelected flag.
 */
package com.sysalor.quickart.adapter.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickart.bean.Effect;
import com.sysalor.quickarte.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.sysalor.common.util.DimenUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EditMirrorAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {

    /**
     * Set by the constructor and read on every bind, so a new value applies to rows as they next
     * bind. Only "graffiti" and "mirror" draw anything.
     */
    public String effectType;

    public EditMirrorAdapter(@Nullable List<Effect> data, String effectType) {
        super(R.layout.item_edit_mirror, data);
        this.effectType = effectType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Effect item) {
        // The first tile gets x18 on the left and x15 on the right, the last gets x18 on the right
        // only, and every other tile gets x15 on the right. A single tile takes the first-tile
        // margins.
        int position = helper.getLayoutPosition();
        View view = helper.itemView;
        if (position == 0) {
            ViewUtil.setMargins(view,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x18),
                    0,
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x15),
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
                    ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x15),
                    0
            );
        }
        AppCompatImageView iv = helper.getView(R.id.iv);
        // A String switch on a null effectType throws NullPointerException, and unknown values
        // reach the default branch and bind nothing.
        switch (effectType) {
            case "graffiti":
                // For "graffiti", the effect's resource id is center-cropped, then all corners are
                // rounded by the x8 dimension in whole pixels.
                Glide.with(getContext())
                        .load(item.getResId())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .transform(new CenterCrop(),
                                new RoundedCornersTransformation(
                                        ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x8),
                                        0,
                                        RoundedCornersTransformation.CornerType.ALL))
                        .into(iv);
                helper.setVisible(R.id.cl_selected, item.isSelected());
                break;
            case "mirror":
                // For "mirror", the effect's in-memory bitmap is loaded with no transformation.
                Glide.with(getContext())
                        .load(item.getBitmap())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(iv);
                helper.setVisible(R.id.cl_selected, item.isSelected());
                break;
            default:
                break;
        }
    }
}
