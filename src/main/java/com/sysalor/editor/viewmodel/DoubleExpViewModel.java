/*
 * View model for a double-exposure screen that mostly passes calls straight through to the
 * DoubleExpRepository singleton. Those calls cover blend modes, fusion materials, their bitmaps,
 * gallery items and downloads. Blend modes are wrapped in a deferred Observable. The free-date
 * update writes to the material database inside an Observable that runs on the io scheduler and
 * reports on the main thread.
 */
package com.sysalor.editor.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sysalor.editor.bean.DoubleExpBlendModeBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.repository.DoubleExpRepository;

import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.material.data.local.MaterialLocalData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DoubleExpViewModel extends ICutViewModel {

    public DoubleExpViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * No scheduler is set, so the repository call runs on whichever thread subscribes.
     */
    public Observable<List<DoubleExpBlendModeBean>> getBlendModes(Bitmap bgBitmap, Bitmap fgBitmap) {
        // Observable.create runs its subscribe callback once per subscriber, so the blend modes are
        // computed anew on each subscription and not when this is called.
        return Observable.create(emitter -> {
            emitter.onNext(DoubleExpRepository.getInstance().getBlendModes(bgBitmap, fgBitmap));
            emitter.onComplete();
        });
    }

    public Observable<List<MaterialDataItemBean>> getFusionMaterials(int type) {
        return DoubleExpRepository.getInstance().getMaterials(type);
    }

    public Observable<Bitmap> getFusionMaterialBitmap(MaterialDataItemBean materialDataItemBean) {
        return DoubleExpRepository.getInstance().getMaterialBitmap(materialDataItemBean);
    }

    /**
     * Returns synchronously, on the caller's thread.
     */
    public List<MaterialDataItemBean> getGalleryItem() {
        return DoubleExpRepository.getInstance().getGalleryItem();
    }

    public Observable<Integer> download(MaterialDataItemBean materialDataItemBean) {
        return DoubleExpRepository.getInstance().download(materialDataItemBean);
    }

    public Observable<Boolean> updateMaterialFreeDate(MaterialDataItemBean materialDataItemBean) {
        // Unlike the repository streams above, this one gets its schedulers set here.
        return updateMaterialFreeDate(materialDataItemBean.getMaterialPackageBean());
    }

    public Observable<Boolean> updateMaterialFreeDate(MaterialPackageBean materialPackageBean) {
        // An exception thrown inside create is sent to onError instead of reaching the caller.
        return Observable.<Boolean>create(emitter -> {
            // The first material's free-use date is renewed in the material database.
            List<MaterialDbBean> beans = materialPackageBean == null ? null : materialPackageBean.getMaterialBeans();
            // A null package, a null material list or an empty list all emit false and write
            // nothing.
            boolean updated = beans != null && !beans.isEmpty();
            if (updated) {
                String pic = beans.get(0).getPic();
                // A null pic is passed on as an empty string.
                MaterialLocalData.Companion.getInstance().updateMaterialFreeDate(materialPackageBean.getThemeId(), pic == null ? "" : pic);
            }
            // true only when the write was attempted.
            emitter.onNext(updated);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
