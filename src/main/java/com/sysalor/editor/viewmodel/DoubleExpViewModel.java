package com.sysalor.editor.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sysalor.editor.bean.DoubleExpBlendModeBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.repository.DoubleExpRepository;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

import m.a.m_2;
import m.a.z.a.a_2;

public class DoubleExpViewModel extends ICutViewModel {

    public DoubleExpViewModel(@NonNull Application application) {
        super(application);
    }

    public m_2<List<DoubleExpBlendModeBean>> getBlendModes(Bitmap bgBitmap, Bitmap fgBitmap) {
        // ObservableCreate runs its subscribe callback once per subscriber, so the blend modes are
        // computed anew on each subscription and not when this is called.
        return new ObservableCreate<>(new BlendModesOnSubscribe(bgBitmap, fgBitmap));
    }

    public m_2<List<MaterialDataItemBean>> getFusionMaterials(int type) {
        return DoubleExpRepository.getInstance().getMaterials(type);
    }

    public m_2<Bitmap> getFusionMaterialBitmap(MaterialDataItemBean materialDataItemBean) {
        return DoubleExpRepository.getInstance().getMaterialBitmap(materialDataItemBean);
    }

    public List<MaterialDataItemBean> getGalleryItem() {
        return DoubleExpRepository.getInstance().getGalleryItem();
    }

    public m_2<Integer> download(MaterialDataItemBean materialDataItemBean) {
        return DoubleExpRepository.getInstance().download(materialDataItemBean);
    }

    public m_2<Boolean> updateMaterialFreeDate(MaterialDataItemBean materialDataItemBean) {
        // Unlike the repository streams above, this one gets its schedulers set here with w and p.
        return new ObservableCreate<>(new MaterialFreeDateOnSubscribe(materialDataItemBean)).w(m.a.h0.a_2.c).p(a_2.a());
    }

    /**
     * Same as the overload above, for a whole material package instead of a single item.
     */
    public m_2<Boolean> updateMaterialFreeDate(MaterialPackageBean materialPackageBean) {
        return new ObservableCreate<>(new PackageFreeDateOnSubscribe(materialPackageBean)).w(m.a.h0.a_2.c).p(a_2.a());
    }

}
