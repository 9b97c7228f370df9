/*
 * Stores one background package holding two materials in the local material store, then loads the
 * first page of up to 50 items from the view model. Only items whose package carries this test's
 * theme id are kept. Each of the two materials must come back as its own single item, marked
 * existing and wrapping a package with just that one material, with the stored order kept.
 */
package com.sysalor.editor.viewmodel.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysalor.editor.bean.bg.BgBean;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.data.local.MaterialLocalData;
import com.sysalor.material.util.MaterialCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The replace-background screen's local page lists each stored background material as its own item. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceBgDataLocalViewModelTest {

    @Test
    public void storedBackgroundsAreListedOneMaterialAnItem() {
        MaterialPackageBean stored = new MaterialPackageBean();
        stored.setThemeId("bg-local-01");
        // The category is set to Background so that the background page's query selects this
        // package.
        stored.setCategoryId(MaterialCategory.Background.getCategoryid());
        MaterialDbBean sea = new MaterialDbBean();
        sea.setId("11");
        sea.setPic("/m/bg/sea.png");
        MaterialDbBean sky = new MaterialDbBean();
        sky.setId("12");
        sky.setPic("/m/bg/sky.png");
        stored.setMaterialBeans(Arrays.asList(sea, sky));
        // Both materials are stored in one package; the view model is expected to split them into
        // separate items.
        MaterialLocalData.getInstance().byNormal().insertMaterial(Collections.singletonList(stored), true);

        List<BgBean> listed = new ArrayList<>();
        // blockingFirst waits for the first emitted page; other stored packages may be listed too,
        // so the theme id filters them out.
        for (BgBean bean : new ReplaceBgDataLocalViewModel().getLocalMaterials(1, 50).blockingFirst()) {
            if ("bg-local-01".equals(bean.getMaterialPackageBean().getThemeId())) listed.add(bean);
        }
        assertEquals(2, listed.size());
        for (BgBean bean : listed) {
            assertEquals(BgBean.ITEM_SINGLE, bean.getItemType());
            assertTrue(bean.isExists());
            assertEquals(1, bean.getMaterialPackageBean().getMaterialBeans().size());
        }
        // The sky material, stored second, must be the second item, so splitting keeps the stored
        // order.
        assertEquals("/m/bg/sky.png", listed.get(1).getMaterialPackageBean().getMaterialBeans().get(0).getPic());
    }
}
