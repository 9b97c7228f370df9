/*
 * Builds list tiles from the local material database and opens the material center.
 * downloadedPackages reads a category's packages through MaterialDbRepository and makes each one
 * with pictures into a single-entry MaterialBean. openMaterialCenter starts the center for a
 * result under REQUEST_MATERIAL_CENTER, which a caller checks in onActivityResult before reloading
 * its list.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.app.Activity;

import com.sysalor.material.MaterialNavigation;
import com.sysalor.material.MaterialOptions;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.util.MaterialCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker and fusion screens' lists of materials (shown by EditPhotoFrameAdapter): the
 * downloaded packages of a category, and the material center that "more" opens (request 2004).
 */
final class EditMaterialList {
    /**
     * EditStickerActivity matches this code in onActivityResult, then selects the package the
     * center names.
     */
    static final int REQUEST_MATERIAL_CENTER = 2004;

    private EditMaterialList() {
    }

    /** One tile a downloaded package, newest first: its pictures, its first one as the icon. */
    static List<MaterialBean> downloadedPackages(MaterialCategory category) {
        List<MaterialBean> tiles = new ArrayList<>();
        for (MaterialPackageBean pkg : MaterialDbRepository.getInstance().getMaterialPackageBeans(category.getCategoryid())) {
            List<MaterialBean.ApplistBean.PicBean> pictures = new ArrayList<>();
            // A null material list counts as empty, so that package is skipped below; the fusion
            // screen reads each tile's first picture, so a tile must have at least one.
            if (pkg.getMaterialBeans() != null) {
                for (MaterialDbBean material : pkg.getMaterialBeans()) {
                    MaterialBean.ApplistBean.PicBean picture = new MaterialBean.ApplistBean.PicBean();
                    picture.pic = material.getPic();
                    pictures.add(picture);
                }
            }
            if (pictures.isEmpty()) {
                continue;
            }
            MaterialBean.ApplistBean entry = new MaterialBean.ApplistBean();
            // The theme id is what EditStickerActivity compares with the center's returned theme
            // id to select a new download.
            entry.id = pkg.getThemeId();
            // SERVICE makes the fusion screen decode the first picture as a file path instead of a
            // resource.
            entry.setMaterialSourceType(MaterialBean.MaterialSourceType.SERVICE);
            entry.setSuolueicon(pictures.get(0).pic);
            entry.piclist = pictures;
            MaterialBean tile = new MaterialBean(Collections.singletonList(entry));
            tile.themeadlock = pkg.getAdLock();
            tiles.add(tile);
        }
        return tiles;
    }

    static void openMaterialCenter(Activity activity, MaterialCategory category, String materialTypeApi) {
        // Limits the center to this one category and passes the calling activity's download_from
        // extra as analPrefix.
        new MaterialNavigation().toMaterialCenterActivity(activity)
                .setMaterialOptions(MaterialOptions.newBuilder()
                        .setCategoryIds(Collections.singletonList(category.getCategoryid()))
                        .setMaterialTypeApi(materialTypeApi)
                        .analPrefix(activity.getIntent().getStringExtra("download_from"))
                        .build())
                .startForResult(activity, REQUEST_MATERIAL_CENTER);
    }
}
