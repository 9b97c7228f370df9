package com.sysalor.quickart.ui.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.bean.MaterialRequestData;
import com.sysalor.material.data.local.MaterialLocalData;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.quickart.adapter.edit.EditPhotoFrameAdapter;
import com.sysalor.quickart.adapter.edit.EditStickerBannerItemAdapter;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.Constants;
import com.sysalor.quickart.view.sticker.item.StickerItem;
import com.sysalor.quickart.view.sticker.views.StickerView;
import com.sysalor.quickarte.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Sticker tool of the photo editor. The upper row lists the sticker packages (the built-in one, the
 * downloaded ones, then "more", which opens the material center's stickers); the lower row the
 * stickers of the chosen package. A tapped sticker goes on the picture in the StickerView, where
 * it is moved, scaled, turned and deleted; OK draws the stickers on the full-size
 * BitmapHolder.bitmap and answers RESULT_OK.
 */
public class EditStickerActivity extends PhotoEditParentActivity {

    public AppCompatImageView ivPicture;
    public StickerView stickerView;
    public EditPhotoFrameAdapter groupAdapter;
    public EditStickerBannerItemAdapter stickerAdapter;
    /** Package to select once the list is loaded again (a download of the material center). */
    public String selectGroupId;

    @Override
    public int pageName() {
        return R.string.edit_tool_sticker;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_sticker, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            finish();
            return;
        }
        ivPicture = findViewById(R.id.iv_picture);
        stickerView = findViewById(R.id.sticker_view);
        ivPicture.setImageBitmap(BitmapHolder.bitmap);
        if (StickerItem.closeIcon == null) {
            StickerItem.closeIcon = BitmapUtil.decodeResource(context, R.drawable.draw_btn_delete);
            StickerItem.scaleIcon = BitmapUtil.decodeResource(context, R.drawable.draw_btn_resize);
        }

        RecyclerView rvGroup = findViewById(R.id.rv_sticker_group);
        RecyclerViewUtil.config(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), rvGroup);
        groupAdapter = new EditPhotoFrameAdapter(null);
        groupAdapter.setOnItemClickListener((adapter, view, position) -> onGroupClicked(position));
        rvGroup.setAdapter(groupAdapter);

        RecyclerView rvSticker = findViewById(R.id.rv_sticker);
        RecyclerViewUtil.config(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), rvSticker);
        stickerAdapter = new EditStickerBannerItemAdapter(R.layout.item_sticker_banner, null);
        stickerAdapter.setOnItemClickListener((adapter, view, position) ->
                addSticker(stickerAdapter.getItem(position).getPic()));
        rvSticker.setAdapter(stickerAdapter);

        // A package downloaded in the material center (left with Back or Use) is listed on return.
        MaterialLocalData.getInstance().registerMaterialChangeLiveData(this,
                new MaterialCategory[]{MaterialCategory.Sticker}, new Integer[]{3, 1}, () -> {
                    loadGroups();
                    return Unit.INSTANCE;
                });
        loadGroups();
    }

    /** The built-in package, the downloaded ones, then "more"; selects selectGroupId or the first. */
    public final void loadGroups() {
        getDisposables().add(Observable.fromCallable(() -> {
                    List<MaterialBean> groups = new ArrayList<>();
                    groups.add(builtInGroup());
                    groups.addAll(EditMaterialList.downloadedPackages(MaterialCategory.Sticker));
                    groups.add(MaterialBean.getMaterialBeanByType(MaterialBean.MaterialSourceType.ADD));
                    return groups;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    int selected = 0;
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).getApplist().get(0).id != null
                                && groups.get(i).getApplist().get(0).id.equals(selectGroupId)) {
                            selected = i;
                        }
                    }
                    groupAdapter.setNewInstance(groups);
                    onGroupClicked(selected);
                }, error -> {
                }));
    }

    private static MaterialBean builtInGroup() {
        MaterialBean.ApplistBean entry = new MaterialBean.ApplistBean();
        entry.id = "sticker_local";
        entry.setMaterialSourceType(MaterialBean.MaterialSourceType.RES);
        entry.setLocalMaterialShowIconResId(Constants.getStickerIconresourceIds()[0]);
        List<MaterialBean.ApplistBean.PicBean> pictures = new ArrayList<>();
        for (int resId : Constants.getStickerImageResourceIds()) {
            MaterialBean.ApplistBean.PicBean picture = new MaterialBean.ApplistBean.PicBean();
            // A decimal resource id, as EditStickerBannerItemAdapter reads it.
            picture.pic = String.valueOf(resId);
            pictures.add(picture);
        }
        entry.piclist = pictures;
        return new MaterialBean(Collections.singletonList(entry));
    }

    /** A package shows its stickers below; "more" opens the material center. */
    public final void onGroupClicked(int position) {
        MaterialBean group = groupAdapter.getItem(position);
        MaterialBean.ApplistBean entry = group.getApplist().get(0);
        if (entry.getMaterialSourceType() == MaterialBean.MaterialSourceType.ADD) {
            if (!ClickUtil.isFastDoubleClick(R.id.rv_sticker_group, 1000L)) {
                EditMaterialList.openMaterialCenter(this, MaterialCategory.Sticker, "Stickers_polish_ver");
            }
            return;
        }
        group.setSelected(true);
        groupAdapter.notifyItemChanged(position);
        groupAdapter.deselectOthers(position);
        stickerAdapter.setNewInstance(new ArrayList<>(entry.getPiclist()));
    }

    /** pic: a decimal drawable id (built-in) or a downloaded file's path. */
    public final void addSticker(String pic) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtil.decodeResource(context, Integer.parseInt(pic));
        } catch (NumberFormatException e) {
            bitmap = BitmapUtil.decodeFile(context, pic);
        }
        if (!BitmapUtil.isUseful(bitmap)) {
            return;
        }
        StickerItem item = new StickerItem(context);
        item.id = ++stickerView.idCounter;
        item.setSource(pic);
        item.setBitmap(bitmap, stickerView);
        stickerView.getStickerItemsMap().put(item.id, item);
        stickerView.selectItem(item);
    }

    /**
     * Draws each sticker on a copy of the full-size picture: the sticker's matrix in the view,
     * then the view's picture frame (ivPicture fits the picture in the middle) mapped to the
     * picture's pixels.
     */
    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {
        Bitmap source = BitmapHolder.bitmap;
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        float scale = Math.min(ivPicture.getWidth() / (float) source.getWidth(),
                ivPicture.getHeight() / (float) source.getHeight());
        if (scale > 0 && !stickerView.getStickerItemsMap().isEmpty()) {
            float left = (ivPicture.getWidth() - source.getWidth() * scale) / 2f;
            float top = (ivPicture.getHeight() - source.getHeight() * scale) / 2f;
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Matrix toPicture = new Matrix();
            for (StickerItem item : stickerView.getStickerItemsMap().values()) {
                toPicture.set(item.matrix);
                toPicture.postTranslate(-left, -top);
                toPicture.postScale(1f / scale, 1f / scale);
                canvas.drawBitmap(item.bitmap, toPicture, paint);
            }
        }
        BitmapHolder.bitmap = result;
        emitter.onNext(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The material center names the downloaded package, which the list then selects.
        if (requestCode == EditMaterialList.REQUEST_MATERIAL_CENTER && resultCode == RESULT_OK) {
            MaterialRequestData requestData = MaterialRequestData.Companion.result(data);
            if (requestData != null) {
                selectGroupId = requestData.getThemeId();
                loadGroups();
            }
        }
    }
}
