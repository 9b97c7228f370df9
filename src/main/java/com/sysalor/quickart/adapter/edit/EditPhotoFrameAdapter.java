/*
 * Binds frame and sticker tiles from MaterialBean items into item_edit_common2 rows. The first
 * applist entry's source type picks either a picture in the main image or, for types 6 and 7, an
 * add panel with its own icon and text. deselectOthers clears one other selected item and
 * refreshes its row, leaving the tapped item's flag to the caller. replaceData swaps the whole
 * list and sends diff-based change events.
 */
package com.sysalor.quickart.adapter.edit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickarte.R;

import com.bumptech.glide.Glide;
import com.sysalor.common.util.DimenUtil;

import java.util.List;

public class EditPhotoFrameAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    public EditPhotoFrameAdapter(@Nullable List<MaterialBean> data) {
        super(R.layout.item_edit_common2, data);
    }

    /**
     * Scans the list, skipping the given position, and clears only the first other selected item
     * before stopping, so it assumes at most one is selected. For example, with item 2 selected,
     * deselectOthers(5) clears item 2 and calls notifyItemChanged(2). The item at the given
     * position is never touched, and a position outside the list skips no index.
     */
    public void deselectOthers(int position) {
        List<MaterialBean> list = getData();
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                continue;
            }
            MaterialBean materialBean = list.get(i);
            if (materialBean.isSelected()) {
                materialBean.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Computes the diff with the caller's callback before changing data, then replaces the list in
     * place and dispatches the result. The callback must compare the current list with newData,
     * and newData must not be the adapter's own list.
     */
    public void replaceData(DiffUtil.Callback callback, @NonNull List<MaterialBean> newData) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
        getData().clear();
        getData().addAll(newData);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialBean item) {
        // The selection mark and VIP tag are bound before the null check, so they update even when
        // the first applist entry is null.
        helper.setVisible(R.id.iv_selected_item_edit_common, item.isSelected());
        AppCompatImageView appCompatImageView = helper.getView(R.id.iv_item_edit_common);
        // get(0) throws IndexOutOfBoundsException on an empty applist.
        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);
        helper.setVisible(R.id.iv_vip_tag, item.isVipMaterial());
        if (applistBean != null) {
            // Types 6 and 7 are action tiles, so the main image is hidden and the add panel shown.
            // Every other type shows the main image and hides the panel.
            if (applistBean.getMaterialSourceType() == 6 || applistBean.getMaterialSourceType() == 7) {
                appCompatImageView.setVisibility(View.GONE);
                helper.setVisible(R.id.cl_item_add_sticker, true);
            } else {
                appCompatImageView.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.cl_item_add_sticker, false);
            }
            // Type 1 uses the local resource id and type 2 the remote icon. Type 3 loads the
            // remote icon with the local one as its thumbnail, shown until the remote picture
            // arrives. Types 4 and 5 are fixed drawables, 6 and 7 fill the add panel's icon and
            // text, and any other type binds no picture.
            switch (applistBean.getMaterialSourceType()) {
                case 1:
                    Glide.with(getContext())
                            .load(applistBean.getLocalMaterialShowIconResId())
                            .into(appCompatImageView);
                    break;
                case 2:
                    Glide.with(getContext()).load(applistBean.getSuolueicon()).into(appCompatImageView);
                    break;
                case 3:
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(applistBean.getSuolueicon());
                    requestBuilder.thumbnail(Glide.with(getContext()).load(applistBean.getLocalMaterialShowIconResId()));
                    requestBuilder.into(appCompatImageView);
                    break;
                case 4:
                    Glide.with(getContext())
                            .load(R.drawable.ic_edit_gallery)
                            .into(appCompatImageView);
                    break;
                case 5:
                    Glide.with(getContext())
                            .load(R.drawable.selector_edit_mall)
                            .into(appCompatImageView);
                    break;
                case 6:
                    //新建贴纸，显示+
                    Glide.with(getContext())
                            .load(R.drawable.ic_edit_sticker_add)
                            .into((ImageView) helper.getView(R.id.iv_item_edit_add));
                    helper.setText(R.id.tv_text, R.string.new_sticker);
                    break;
                case 7:
                    // 导入贴纸
                    Glide.with(getContext())
                            .load(R.drawable.ic_edit_sticker_import)
                            .into((ImageView) helper.getView(R.id.iv_item_edit_add));
                    helper.setText(R.id.tv_text, R.string.import_sticker);
                    break;
                default:
                    break;
            }
        }
    }
}
