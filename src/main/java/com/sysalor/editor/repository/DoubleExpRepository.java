/*
 * Supplies data for the double exposure editor as a shared instance: blend mode choices with
 * previews, the fixed gallery entry, paged service materials, downloads and a chosen material's
 * picture. getBlendModes pairs each blendModes entry with a name string by index and renders a
 * small preview per mode from two scaled bitmaps. download copies the editor's package bean into
 * the material module's bean type through Gson before handing it to MaterialDownloadManager, and
 * tracks the item's downloading flag. getMaterialBitmap decodes on an io thread and delivers on
 * the main thread.
 */
package com.sysalor.editor.repository;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.sysalor.common.BaseContext;
import com.sysalor.common.bean.CornerType;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.DoubleExpBlendModeBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.MaterialLoadSealedKt;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.repository.clipboard.ClipboardPhotoFrameRepository;
import com.sysalor.editor.util.GsonUtil;
import com.sysalor.editor.view.fusion.util.FusionUtil;
import com.sysalor.material.util.download.Config;
import com.sysalor.material.util.download.MaterialDownloadManager;
import com.google.gson.Gson;

import com.sysalor.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoubleExpRepository {
    /**
     * Index 0 is null and is paired with the normal name. The order must match blendNames in
     * getBlendModes, because both arrays are read with the same index i.
     */
    public static final PorterDuff.Mode[] blendModes = new PorterDuff.Mode[]{
            null,
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.DARKEN,
            PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.OVERLAY,
            PorterDuff.Mode.ADD
    };

    public static class SingletonHolder {
        public static final DoubleExpRepository instance = new DoubleExpRepository();
    }

    public static DoubleExpRepository getInstance() {
        return SingletonHolder.instance;
    }

    public DoubleExpRepository() {
    }

    /**
     * Without a package bean, or when the Gson round trip yields null, an empty stream is returned
     * and no download starts.
     */
    public Observable<Integer> download(MaterialDataItemBean data) {
        if (data.getMaterialPackageBean() != null) {
            Config materialConfig = new Config();
            // The anal_editor_double_exp string is set as the prefix, and giveFreeUseDate is
            // turned on.
            materialConfig.setAnalPrefix(BaseContext.Companion.getInstance().getString(R.string.anal_editor_double_exp));
            materialConfig.setGiveFreeUseDate(true);
            // The item holds the editor's MaterialPackageBean. Writing it to JSON and parsing it
            // back yields the material module's class of the same name, with fields matched by
            // name.
            com.sysalor.material.bean.db.MaterialPackageBean newMaterialPackageBean = GsonUtil.fromJson(new Gson().toJson(data.getMaterialPackageBean()), com.sysalor.material.bean.db.MaterialPackageBean.class);
            if (newMaterialPackageBean == null) {
                return Observable.empty();
            }
            return new MaterialDownloadManager.Builder()
                    .setConfig(materialConfig)
                    .setMaterialPackageBean(newMaterialPackageBean)
                    .startDownload()
                    .doOnSubscribe(disposable -> data.setDownloading(true))
                    .doOnComplete(() -> {
                        data.setDownloading(false);
                        data.getMaterialPackageBean().setDownload(true);
                    })
                    .doFinally(() -> data.setDownloading(false));
        }
        return Observable.empty();
    }

    public List<DoubleExpBlendModeBean> getBlendModes(Bitmap bitmap1, Bitmap bitmap2) {
        // All seven previews are rendered from these 200 by 200 copies, not from the full bitmaps.
        Bitmap scBitmap = BitmapUtil.scaleBitmap(bitmap1, 200, 200);
        Bitmap dsBitmap = BitmapUtil.scaleBitmap(bitmap2, 200, 200);
        List<DoubleExpBlendModeBean> blendModeList = new ArrayList<>();
        if (ListUtil.isEmpty(blendModeList)) {
            int[] blendNames = new int[]{
                    R.string.e_blend_mode_normal,
                    R.string.e_blend_mode_screen,
                    R.string.e_blend_mode_multiply,
                    R.string.e_blend_mode_dark,
                    R.string.e_blend_mode_light,
                    R.string.e_blend_mode_overlay,
                    R.string.e_blend_mode_add
            };
            // Seven modes in all. For example, i=1 yields SCREEN with the screen name and is the
            // one preselected entry.
            for (int i = 0; i < blendModes.length; i++) {
                DoubleExpBlendModeBean bean = new DoubleExpBlendModeBean();
                bean.setMix(1.0f);
                bean.setBlendMode(blendModes[i]);
                bean.setBlendName(blendNames[i]);
                bean.setSelect(i == 1);
                // Corners round the row ends: index 0 gets left, index 6 (ADD) gets right, and the
                // five between get none.
                if (i == 0) {
                    bean.setCornerType(CornerType.LEFT);
                } else if (i == blendModes.length - 1) {
                    bean.setCornerType(CornerType.RIGHT);
                } else {
                    bean.setCornerType(CornerType.NONE);
                }
                // For index 0 the blend is created with a null mode.
                bean.setPreview(FusionUtil.createBlendBitmap(scBitmap, dsBitmap, blendModes[i]));
                blendModeList.add(bean);
            }
        } else {
            for (int i = 0; i < blendModes.length; i++) {
                DoubleExpBlendModeBean bean = blendModeList.get(i);
                if (i == 0) {
                    bean.setCornerType(CornerType.LEFT);
                } else if (i == blendModes.length - 1) {
                    bean.setCornerType(CornerType.RIGHT);
                } else {
                    bean.setCornerType(CornerType.NONE);
                }
                bean.setPreview(FusionUtil.createBlendBitmap(scBitmap, dsBitmap, blendModes[i]));
            }
        }
        return blendModeList;
    }

    public List<MaterialDataItemBean> getGalleryItem() {
        List<MaterialDataItemBean> list = new ArrayList<>();
        //相册
        com.sysalor.editor.bean.material.MaterialPackageBean galleryMaterialPackageBean = new com.sysalor.editor.bean.material.MaterialPackageBean();
        // The gallery entry is one material in a package marked downloaded with themeId gallery,
        // shown with a resource image, the gallery title and the accent color string as its title
        // background.
        MaterialDbBean galleryMaterialBean = new MaterialDbBean();
        galleryMaterialBean.setMaterialLoadSealed(new MaterialLoadSealed.ResMaterial(R.drawable.e_bg_image));
        galleryMaterialBean.setThemeDescription(BaseContext.Companion.getInstance().getContext().getString(R.string.gallery));
        galleryMaterialBean.setTitleBgColor(BaseContext.Companion.getInstance().getString(R.string.e_app_accent_color));
        galleryMaterialBean.setCornerType(CornerType.ALL);
        galleryMaterialBean.setSelect(false);
        galleryMaterialPackageBean.setDownload(true);
        galleryMaterialPackageBean.setMaterialBeans(Arrays.asList(galleryMaterialBean));
        galleryMaterialPackageBean.setThemeId("gallery");
        list.add(new MaterialDataItemBean(2, galleryMaterialPackageBean, false));

        // The line item carries no package and is returned after the gallery item.
        MaterialDataItemBean lineItem = new MaterialDataItemBean(1, null, false);
        list.add(lineItem);
        return list;
    }

    public Observable<List<MaterialDataItemBean>> getMaterials(int page) {
        // Paging is delegated to ClipboardPhotoFrameRepository under the edit_Fusion_material key.
        return ClipboardPhotoFrameRepository.Companion.getInstance().getServiceMaterialDatas(page, "edit_Fusion_material");
    }

    /**
     * The first material's picture: its downloaded file when there is one, else its own source.
     * The stream is deferred, so the bitmap is decoded only when subscribed; an unusable picture
     * completes it without a value.
     */
    public Observable<Bitmap> getMaterialBitmap(MaterialDataItemBean data) {
        return Observable.<Bitmap>create(emitter -> {
            // Only the first material bean is used; a missing package or an empty list leaves bean
            // null.
            MaterialDbBean bean = data.getMaterialPackageBean() == null
                    || ListUtil.isEmpty(data.getMaterialPackageBean().getMaterialBeans())
                    ? null : data.getMaterialPackageBean().getMaterialBeans().get(0);
            Bitmap bitmap = null;
            if (bean != null) {
                // A local file at pic takes precedence; otherwise the bean's load source is
                // decoded, and with neither the bitmap stays null.
                if (FileUtil.isFileExist(bean.getPic())) {
                    bitmap = BitmapUtil.decodeFile(BaseContext.Companion.getInstance().getContext(), bean.getPic());
                } else if (bean.getMaterialLoadSealed() != null) {
                    bitmap = MaterialLoadSealedKt.getBitmap(bean.getMaterialLoadSealed(), BaseContext.Companion.getInstance().getContext());
                }
            }
            if (BitmapUtil.isUseful(bitmap)) {
                emitter.onNext(bitmap);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
