/*
 * Shows aspect-ratio options in a RecyclerView, drawing each one from either its selected or its
 * unselected drawable resource, decoded at reduced size. updateSelection marks the chosen row and
 * deselects the others. It redraws visible rows through their holders and falls back to
 * notifyItemChanged for rows with no laid-out holder.
 */
package com.sysalor.quickart.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.quickart.bean.AspectRatio;
import com.sysalor.quickarte.R;

import java.util.List;

public class CropAspectRatioAdapter extends BaseQuickAdapter<AspectRatio, BaseViewHolder> {
    /**
     * A dimension resource whose value caps both the width and the height used when sampling
     * decoded bitmaps.
     */
    @DimenRes
    public int dimenRes = 0;

    public CropAspectRatioAdapter(int layoutResId, @Nullable List<AspectRatio> data, @DimenRes int dimenRes) {
        super(layoutResId, data);
        this.dimenRes = dimenRes;

    }

    @Override
    public void convert(BaseViewHolder helper, AspectRatio item) {
        if (item.isSelect()) {
            Bitmap bitmap = loadScaledBitmap(item.getSelectDrawableResId());
            helper.setImageBitmap(R.id.iv_aspect_ratio, bitmap);
        } else {
            Bitmap bitmap = loadScaledBitmap(item.getDefaultDrawableResId());
            helper.setImageBitmap(R.id.iv_aspect_ratio, bitmap);
        }
    }

    public void updateSelection(int position, RecyclerView recycleView) {
        if (position >= 0 && position < getData().size()) {
            // If the row is already selected, the method returns here and leaves the other rows as
            // they are.
            if (getData().get(position).isSelect()) {
                return;
            }
            getData().get(position).setSelect(true);
            // Only a row that is currently laid out has a holder. Otherwise, notifyItemChanged
            // makes the adapter rebind it through convert.
            BaseViewHolder holder = (BaseViewHolder) recycleView.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                Bitmap bitmap = loadScaledBitmap(getData().get(position).getSelectDrawableResId());
                holder.setImageBitmap(R.id.iv_aspect_ratio, bitmap);
            } else {
                notifyItemChanged(position);
            }
        }
        // Runs for any position, so an out-of-range value such as -1 skips the block above and
        // deselects every row.
        int count = getData().size();
        for (int i = 0; i < count; i++) {
            if (i != position) {
                AspectRatio item = getData().get(i);
                if (item.isSelect()) {
                    item.setSelect(false);
                    BaseViewHolder holder = (BaseViewHolder) recycleView
                            .findViewHolderForLayoutPosition(i);
                    if (holder != null) {
                        Bitmap bitmap = loadScaledBitmap(getData().get(i).getDefaultDrawableResId());
                        holder.setImageBitmap(R.id.iv_aspect_ratio, bitmap);
                    } else {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }


    public final Bitmap loadScaledBitmap(@DrawableRes int drawableResId) {
        // getDimension returns pixels as a float, and the cast truncates it, so 120.6 becomes 120.
        int maxDimension = (int) getContext().getResources().getDimension(dimenRes);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options without allocating pixels, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), drawableResId, options);

        // The second pass decodes the pixels at the sample size chosen for a square bound of
        // maxDimension.
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtil.calculateInSampleSize(getContext(), options, maxDimension, maxDimension);

        return BitmapFactory.decodeResource(getContext().getResources(), drawableResId, options);
    }
}
