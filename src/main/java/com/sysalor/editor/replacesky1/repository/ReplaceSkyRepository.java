/*
 * Supplies sky-replacement list data as a shared instance. getOriginItem builds the fixed leading
 * entries from the user's photo: a selected type 3 item that is already present, followed by a
 * line item. serviceMaterials fetches one page of SkyMaterial2022 packages and maps them into
 * beans through two functions. download starts a package download and attaches a completion action
 * tied to the bean. getSkyTemplateConfig wraps config loading for one material in a stream created
 * on subscription.
 */
package com.sysalor.editor.replacesky1.repository;

import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.sysalor.common.bean.CornerType;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.EditorLib;
import com.sysalor.editor.R;
import com.sysalor.editor.replacesky1.bean.ReplaceSkyBean;
import com.sysalor.editor.replacesky1.bean.ReplaceSkyConfig;
import com.sysalor.material.data.service.MaterialServiceData;
import com.sysalor.material.util.download.MaterialDownloadManager;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import m.a.m_2;
import m.a.z.a.a_2;

public class ReplaceSkyRepository {
    private static final String SKY_MATERIAL_TYPE = "SkyMaterial2022";
    /**
     * Number of packages requested by each serviceMaterials call.
     */
    private static final int PAGE_SIZE = 8;
    private final String MATERIAL_GROUP_FOLDER = MaterialDownloadManager.INSTANCE.getImageDestFolderDir().getAbsolutePath() + File.separator;

    /**
     * getInstance returns this holder's instance, which the JVM creates when the nested class is
     * first initialized.
     */
    public static class SingletonHolder {
        public static final ReplaceSkyRepository instance = new ReplaceSkyRepository();
    }

    public static ReplaceSkyRepository getInstance() {
        return ReplaceSkyRepository.SingletonHolder.instance;
    }

    public ReplaceSkyRepository() {
    }

    public List<ReplaceSkyBean> getOriginItem(Uri originUri) {
        List<ReplaceSkyBean> list = new ArrayList<>();
        ReplaceSkyBean item = new ReplaceSkyBean();
        // Type 3 uses the material layout without the select icon; being selected and marked
        // existing, it opens with the status overlay shown and no download icon.
        item.setType(3);
        item.setCornerType(CornerType.ALL);
        int titleBg = ContextCompat.getColor(EditorLib.getContext(), R.color.e_sky_text_bg_default_color);
        item.setTitleBgColor(titleBg);

        // Icon and full picture both come from the same photo uri, and the title and package title
        // share one string.
        item.setIconMaterialLoadSealed(new MaterialLoadSealed.UriMaterial(originUri));
        item.setPicMaterialLoadSealed(new MaterialLoadSealed.UriMaterial(originUri));
        item.setThemeDescriptionName(EditorLib.getContext().getString(R.string.e_f8));
        item.setThemePackageDescriptionName(EditorLib.getContext().getString(R.string.e_f8));
        item.setExists(true);
        item.setSelect(true);
        list.add(item);

        ReplaceSkyBean lineItem = ReplaceSkyBean.Companion.LineItem();
        // The returned list always holds exactly these two entries, in this order.
        list.add(lineItem);
        return list;
    }

    /**
     * Each call asks for PAGE_SIZE packages from start, then converts them with
     * ReplaceSkyPackagesFunction followed by ReplaceSkyBeansFunction, which receives this
     * repository.
     */
    public m_2<List<ReplaceSkyBean>> serviceMaterials(int start) {
        return MaterialServiceData.Companion
                .getInstance().getMaterialPackageBeanList(SKY_MATERIAL_TYPE,
                        start,
                        PAGE_SIZE)
                .o(ReplaceSkyPackagesFunction.INSTANCE)
                .o(new ReplaceSkyBeansFunction(this))
                .w(m.a.h0.a_2.c)
                .p(a_2.a());
    }

    /**
     * The bean's package drives the download; the only bean-specific handler attached is
     * ReplaceSkyDownloadCompleteAction for data.
     */
    public m_2<Integer> download(ReplaceSkyBean data) {
        return MaterialDownloadManager.INSTANCE
                .newBuilder()
                .setMaterialPackageBean(data.getMaterialPackageBean())
                .startDownload()
                .w(m.a.h0.a_2.c)
                .p(a_2.a())
                .d(Functions.d, Functions.d, new ReplaceSkyDownloadCompleteAction(data), Functions.c);
    }

    public m_2<ReplaceSkyConfig> getSkyTemplateConfig(ReplaceSkyBean materialData) {
        // Nothing runs until subscription; the work for this material is done in
        // ReplaceSkyConfigOnSubscribe.
        return new ObservableCreate<>(new ReplaceSkyConfigOnSubscribe(materialData));
    }
}
