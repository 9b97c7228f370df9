/*
 * Binds a paged strip of downloadable materials, where type 1 rows are separator lines and types 2
 * and 3 share one item layout. Each bind sets margins by position. For rows that are not lines, it
 * then shows the title, selection overlay, download icon, progress bar and VIP tag from the item's
 * select, exists and downloading flags, and loads the icon when a load source is set. select marks
 * one item and clears the others through a shared helper, redrawing bound rows in place.
 */
package com.sysalor.quickart.adapter.quickart;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.R;
import com.sysalor.editor.adapter.viewholder.BaseViewHolderExpanKt;
import com.sysalor.editor.bean.MaterialLoadSealedKt;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.quickart.IMaterialBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import kotlin.Unit;

public class QuickArtMaterialAdapter extends BaseMultiItemQuickAdapter<IMaterialBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * 边距
     */
    public int edgeMargin;
    /**
     * 圆角
     */
    public float cornerRadius;

    public static final int headPosition = 0;

    public QuickArtMaterialAdapter(List<IMaterialBean> data) {
        super(data);
        // The defaults are an x40 outer margin for the first and last rows and an x27 corner
        // radius for every drawable.
        edgeMargin = (int) App.getApp().getResources().getDimension(R.dimen.x40);
        cornerRadius = App.getApp().getResources().getDimension(R.dimen.x27);
        addItemType(1, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_line);
        addItemType(2, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item);
        addItemType(3, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item);
    }

    public QuickArtMaterialAdapter(List<IMaterialBean> data, @DimenRes int edgeMarginResId) {
        this(data);
        // The one-argument constructor runs first, so this replaces only its x40 edge margin with
        // the given dimension and keeps the item types and radius.
        this.edgeMargin = (int) App.getApp().getResources().getDimension(edgeMarginResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull IMaterialBean item) {
        // The overlay colour is black_4 for the selected item and transparent otherwise.
        @ColorInt int colorInt = ContextCompat.getColor(getContext(), item.getSelect() ? com.sysalor.quickarte.R.color.black_4 : R.color.transparent);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Outer rows get edgeMargin on their outside and 5 px inside. Middle rows get 5 px on each
        // side, or x16 on each side for a line row. A single-item list takes this first branch, so
        // its end margin is 5.
        if (helper.getAdapterPosition() == headPosition) {
            lp.setMarginStart(edgeMargin);
            lp.setMarginEnd(5);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            lp.setMarginStart(5);
            lp.setMarginEnd(edgeMargin);
        } else {
            if (item.getItemType() == 1) {
                int margin = (int) getContext().getResources().getDimension(R.dimen.x16);
                lp.setMarginStart(margin);
                lp.setMarginEnd(margin);
            } else {
                lp.setMarginStart(5);
                lp.setMarginEnd(5);
            }
        }
        if (item.getItemType() != 1) {
            AppCompatImageView ivIcon = helper.getView(com.sysalor.quickarte.R.id.iv_icon);
            // cl_status shows when the item is selected or not yet downloaded, and iv_download
            // shows only when the item is neither downloaded nor downloading. For example, an item
            // missing on disk while it downloads shows the overlay and the progress bar but no
            // download icon. iv_select is always hidden in this adapter.
            helper.setText(com.sysalor.quickarte.R.id.tv_title, item.getThemeDescriptionName())
                    .setTextColor(com.sysalor.quickarte.R.id.tv_title, ContextCompat.getColor(getContext(), item.getSelect() ? com.sysalor.quickarte.R.color.white : com.sysalor.quickarte.R.color.black))
                    .setVisible(com.sysalor.quickarte.R.id.cl_status, !item.isExists() || item.getSelect())
                    .setVisible(com.sysalor.quickarte.R.id.iv_download, !item.isExists() && !item.isDownloading())
                    .setVisible(com.sysalor.quickarte.R.id.iv_select, false);
            BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper, com.sysalor.quickarte.R.id.tv_title_bg, item.getTitleBgColor(), item.getCornerType(), cornerRadius);
            BaseViewHolderExpanKt.setBackgroundDrawable(helper, com.sysalor.quickarte.R.id.cl_status, colorInt, item.getCornerType(), cornerRadius);
            helper.setVisible(R.id.progress_bar, item.isDownloading())
                    .setVisible(com.sysalor.quickarte.R.id.iv_vip_tag, item.isVipMaterial());

            // The icon is loaded only when a load source exists, and it is centre-cropped before
            // the corners given by the item's CornerType are rounded with cornerRadius.
            if (item.getIconMaterialLoadSealed() != null) {
                MaterialLoadSealedKt
                        .loadMaterial(getContext(), item.getIconMaterialLoadSealed())
                        .transform(new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType()))
                        .into(ivIcon);
            }
        }
    }

    public void select(int position, RecyclerView rv) {
        // The tapped item is selected and redrawn; every other selected item is cleared.
        BaseViewHolderExpanKt.select(this, rv, position,
                item -> {
                    item.setSelect(true);
                    return Unit.INSTANCE;
                },
                (item, holder) -> {
                    // Rebinds the tapped row through convert with the holder it is given, so its
                    // overlay, text colour and status views update without a notify call.
                    convert(holder, item);
                    return Unit.INSTANCE;
                },
                (item, index, holder) -> {
                    // Only items that are still selected are changed, so other rows are not
                    // rebound; when no holder is given, notifyItemChanged asks the RecyclerView to
                    // rebind that index.
                    if (item.getSelect()) {
                        item.setSelect(false);
                        if (holder != null) {
                            convert(holder, item);
                        } else {
                            notifyItemChanged(index);
                        }
                    }
                    return Unit.INSTANCE;
                });
    }
}
