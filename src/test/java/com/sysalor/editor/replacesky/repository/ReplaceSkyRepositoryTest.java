package com.sysalor.editor.replacesky.repository;

import static org.junit.Assert.assertEquals;

import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean;
import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig;
import com.sysalor.material.util.MaterialCategory;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The sky's config: a sky picture is its own sky; a sky template reads filter.json from its one
// folder and roots its files there; a missing template is an error.
@RunWith(RobolectricTestRunner.class)
public class ReplaceSkyRepositoryTest {

    private static ReplaceSkyBean bean(int category, String path) {
        ReplaceSkyBean bean = new ReplaceSkyBean();
        bean.setCategoryId(category);
        bean.setPicMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(path));
        return bean;
    }

    @Test
    public void aSkyPictureIsItsOwnSkyATemplateReadsItsFilterJsonAndAMissingOneFails() throws Exception {
        ReplaceSkyConfig picture = ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_IMAGE.getCategoryid(), "/skies/a.png")).blockingFirst();
        assertEquals("/skies/a.png", picture.getSkyMaterialId());

        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky_template");
        File pkg = new File(root, "pkg");
        pkg.mkdirs();
        try (FileWriter json = new FileWriter(new File(pkg, "filter.json"))) {
            json.write("{\"SkyMaterialId\":\"sky.png\",\"Colorful\":\"\",\"type\":\"3\"}");
        }
        ReplaceSkyConfig template = ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_TEMPLATE_MATERIAL.getCategoryid(), root.getPath())).blockingFirst();
        assertEquals(pkg.getPath() + File.separator + "sky.png", template.getSkyMaterialId());
        assertEquals("", template.getColorful());

        ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_TEMPLATE_MATERIAL.getCategoryid(), root.getPath() + "/none"))
                .test().assertError(t -> "sky template is not exists".equals(t.getMessage()));
    }
}
